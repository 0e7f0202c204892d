package cat.app.lordofriddles.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cat.app.lordofriddles.R;

// Gestisce i suoni del gioco
public class SoundManager
{
	SoundPool soundPool;
	int sndTouch;
	int sndRight;
	int sndWrong;

	// istanza condivisa, impostata da init
	private static SoundManager mInstance = null;

	/**
	 * Must run once before getInstance is used. Until it runs, getInstance returns null.
	 */
	public void init(Context context)
	{
		// Three short sounds, so a pool of a few streams is enough.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		sndTouch = soundPool.load(context, R.raw.touch, 1);
		sndRight = soundPool.load(context, R.raw.right, 1);
		sndWrong = soundPool.load(context, R.raw.wrong, 1);
		// The instance is published last, so getInstance never returns an instance whose sound ids
		// are still unset.
		mInstance = this;
	}

	public static SoundManager getInstance()
	{
		return mInstance;
	}

	private void play(int soundId)
	{
		// Plays at full volume on both sides, with priority 1, no loop (0) and normal rate (1f).
		soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
	}

	// tocco di una lettera
	public void Touch()
	{
		play(sndTouch);
	}

	// risposta corretta
	public void RightAnswer()
	{
		play(sndRight);
	}

	// risposta sbagliata
	public void WrongAnswer()
	{
		play(sndWrong);
	}
}
