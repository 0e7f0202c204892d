package cat.app.lordofriddles.utils;

import android.content.Context;
import android.content.SharedPreferences;

// classe che gestisce l'utilizzo o meno dei bonus ottenibili facendo cose in internet (fb, raccomanda, valuta)
public class BonusManager
{
    SharedPreferences sharedPreferences;
    Context context;
    /**
     * All bonus flags share the "ilsignoredeglienigmi" preferences file, keyed by the bonus name
     * passed in.
     */
    public BonusManager(Context context)
    {
        sharedPreferences = context.getSharedPreferences("ilsignoredeglienigmi", Context.MODE_PRIVATE);
        this.context = context;
    }


    // Viene utilizzato un bonus
    public void useBonus(String bonus)
    {
        //sharedpref boolean = true
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Once set, a one-time bonus such as "like_lord" or "rate_lord" stays used; nothing here
        // resets it.
        editor.putBoolean(bonus, true);
        // commit() writes synchronously, so the flag is on disk before the method returns.
        editor.commit();

    }


    // Un bonus e' stato utilizzato (valuta, like FB)
    public boolean isBonusUsed(String bonus)
    {
        return sharedPreferences.getBoolean(bonus,false);
    }


    // oggi e' stato utilizzato l'enigma da condividere per guadagnare crediti
    public boolean isDailyRiddleShared()
    {
        String today = TimeUtils.getDateAsString();
        // An empty default never matches a date, so a bonus never recorded counts as not used
        // today.
        return today.equals(sharedPreferences.getString("last_daily_shared", ""));
    }


    // oggi e' stato utilizzato il bonus di invitare un utente con link
    public boolean isDailyInviteUsed()
    {
        String today = TimeUtils.getDateAsString();
        return today.equals(sharedPreferences.getString("last_daily_invite", ""));
    }


    // Imposta l'invito a un amico usato oggi
    public void DailyInviteUsed()
    {
        String today = TimeUtils.getDateAsString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("last_daily_invite", today);
        editor.commit();
    }


    // Imposta l'enigma giornaliero usato oggi
    public void DailyRiddleShared()
    {
        String today = TimeUtils.getDateAsString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("last_daily_shared", today);
        editor.commit();
    }

    // Ritorna il numero di bonus utilizzabili da parte dell'utente (invito amico, enigma del giorno, like fb, valutazione)
    public int availableBonusCount()
    {
        // Ranges 0..4: two one-time bonuses plus two that become available again each new day.
        int count = 0;
       // likefb
        if (!isBonusUsed("like_lord"))
            count++;

        //ratelord
        if (!isBonusUsed("rate_lord"))
            count++;

        //share_riddle
        if (!isDailyRiddleShared())
            count++;

        //invita amico
        if (!isDailyInviteUsed())
            count++;

        return count;
    }

}
