/*
 * Loads four typefaces from the app's font assets and shares them through a static instance set by
 * init.
 */
package cat.app.lordofriddles.utils;

import android.content.Context;
import android.graphics.Typeface;

// Gestisce i font
public class FontsManager
{
	Typeface tfText;
	Typeface tfButton;
	Typeface tfLatoRegular;
	Typeface tfLatoBold;

	// istanza condivisa, impostata da init
	private static FontsManager mInstance = null;

	/**
	 * Must run before getInstance is used, since the shared instance is null until then. Each
	 * later call reloads all four fonts and replaces the shared instance.
	 */
	public void init(Context context)
	{
		tfText = Typeface.createFromAsset(context.getAssets(), "fonts/grobold.ttf");
		tfButton = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Black.ttf");
		tfLatoRegular=Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
		tfLatoBold=Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf");
		mInstance = this;
	}

	public static FontsManager getInstance()
	{
		return mInstance;

	}

	public Typeface getTextTypeface()
	{
		return tfText;
	}

	public Typeface getButtonTypeface()
	{
		return tfButton;
	}

	public Typeface getTfLatoRegular() {
		return tfLatoRegular;
	}

	public Typeface getTfLatoBold()
	{ return tfLatoBold; }

}
