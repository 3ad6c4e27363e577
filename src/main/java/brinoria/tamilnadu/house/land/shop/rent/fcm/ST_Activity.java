/*
 * Shows one notification's title and body on a screen with a collapsing toolbar. The body is
 * either loaded directly as a web address or wrapped in an HTML page that registers a Tamil font
 * from the app assets. The launching intent's extras supply the title, the body and a flag. The
 * flag is written to preferences at start and decides whether leaving the screen opens Main_Rental
 * (resetting the stored flag to 0) or simply finishes. Two floating buttons turn the body HTML
 * into plain text, put the title in front and wrap it in fixed text, for the clipboard or for a
 * share dialog.
 */
package brinoria.tamilnadu.house.land.shop.rent.fcm;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.format.Time;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import brinoria.tamilnadu.house.land.shop.rent.Main_Rental;
import brinoria.tamilnadu.house.land.shop.rent.R;
import brinoria.tamilnadu.house.land.shop.rent.SharedPreference;
import brinoria.tamilnadu.house.land.shop.rent.Utils;

/**
 * Activity started with the extras idd, Noti_add, title and message. Every view is looked up in
 * onCreate, so the listeners, onBackPressed and mark_dia all depend on onCreate having run first.
 */
public class ST_Activity extends AppCompatActivity {

    /**
     * Close button, wired in onCreate; its handler uses the same navigation rule as onBackPressed.
     */
    AppCompatButton btn_close;
    /**
     * show_ads holds the Noti_add extra. A value of 1 sends close, back and the dialog's send
     * button to Main_Rental; any other value, including 0 when the extra is absent, just finishes.
     * show_id holds the idd extra and is only stored.
     */
    int show_ads, show_id;
    /**
     * Preference helper created at the start of onCreate, before any read or write of the Noti_add
     * flag or the colour key.
     */
    SharedPreference sharedPreference;
    /**
     * WebView that shows the notification body; it is configured and loaded in onCreate.
     */
    WebView content_view;
    /**
     * title and message stay null when the intent has no extras. str_title starts empty, so
     * without extras the title view and the copied text get an empty title rather than null.
     */
    String title, message, str_title = "";
    NestedScrollView scrool;
    Bitmap bitmap;

    //morning
    String[] morningMessages = {
            //horoscope
            "<fieldset><b><center><font face=bamini><font color=red size=5>&#x1F64F;,e;j ehs; ,dpa ehs; - uhrpgyd;fs;!!!&#x1F60A;</font><br><br><font color=green size=4>\ncq;fs; uhrpf;fhd ,d;iwa gyd;fs;> thu uhrpgyd;fs;> khj uhrpgyd;fs;> tUl uhrpgyd;fis Jy;ypakhf njupe;J nfhs;s</font><br><br><a href=calendar://calendar/horoscope><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //marketrate
            "<fieldset><b><center><font face=bamini><font color=deeppink size=5>&#x1F4AF;tpiy epytuk;&#x1F4B4;</font><br><br><font color=darkviolet size=4>jf;fhsp vd;d Nul;L?> jq;fk; vd;d tpiyd;D ,dp ahiuAk; Nfs;tp Nfl;f Ntz;lhk;.<br><br> fha;fwpfs;> jq;fk;> nts;sp> ngl;Nuhy; cl;gl Kf;fpa nghUl;fspd; tpiyia cldbahf mwpe;J nfhs;s </font><br><br><a href=calendar://calendar/marketrate><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //rental
            "<fieldset><b><center><font face=bamini><font color=deeppink size=5>&#x1F3E0;thliff;F tPL Ntz;Lkh?<tt>/</tt>tPL thliff;F cs;sjh?&#x1F3E1;</font><br><br><font color=green size=4>tPL thliff;F tpl<tt>/</tt>vLf;f ,dp GNuhf;fHfis Njb miya Ntz;lhk;.<br><br> tPL thliff;F cs;sJ vd;gij njuptpf;fTk;> thliff;F tPL vq;nfy;yhk; cs;sJ vd;gij cldbahf njupe;J nfhs;sTk; </font><br><br><a href=calendar://calendar/rental><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //blooddoner
            "<fieldset><b><center><font face=bamini><font color=red size=5>&#x1F3E5;jhdj;jpy; rpwe;jJ ,uj;jjhdk;!&#x1F691;</font><br><br><font color=#026A33 size=4>Fiwthf nfhLj;jhYk; nfhilapy; caHe;j jhdkhfpa ,uj;jjhdk; nra;a tpUk;GgtHfSk;> ,uj;jk; Njitg;gLgtHfSk; </font><br><br><a href=calendar://calendar/blooddoner><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //thedal
            "<fieldset><b><center><font face=bamini><font color=#9C03B4 size=5>&#x1F4A5;N[hjpl Njly;...&#x1F4A5;</font><br><br><font color=green size=4>N[hjplk; kw;Wk; Md;kpfj;jpy; cq;fSf;F VNjDk; re;Njfk; ,Ue;jhy; mjid ,g;gFjpapy; cs;sPL nra;J gjpy;fis ngwyhk;. N[hjpl Njly; gFjpf;F nry;y </font><br><br><a href=calendar://calendar/jothida/thedal><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //today_event
            "<fieldset><b><center><font face=bamini><font color=green size=5>&#x1F64F;,d;iwa jpd rpwg;Gfs;!&#x1F64F;</font><br><br><font color=#AD2E02 size=4>,d;W ahiu topglyhk;? ,d;iwa gz;biffs;> ,d;iwa tpNr~q;fs;> ,d;W vd;d nra;ayhk;? yf;d Neuk; cl;gl ,d;iwa jpd jfty;fis tpupthf mwpe;J nfhs;s </font><br><br><a href=calendar://calendar/today_event><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //dreams
            "<fieldset><b><center><font face=bamini><font color=#0E7202 size=5>&#x1F634;,g;gb fdT fz;lhy; vd;d gyd;? - fdT gyd;fs;!&#x1F634;</font><br><br><font color=#A73003 size=4>ePq;fs; fhZk; fdTfSf;fhd gyd;fs; tpupthfTk;> njspthfTk; mwpe;J nfhs;s </font><br><br><a href=calendar://calendar/dreams><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //old_post
            "<fieldset><b><center><font face=bamini><font color=red size=5>&#x1F31F;Ke;ija gjpTfs;! - ePq;fs; jtwtpl;l jfty;fs;!!&#x1F31F;</font><br><br><font color=teal size=4>epj;uh ehl;fhl;b thapyhf jpde;NjhWk; cq;fSf;F tUk; jfty;fspy; ePq;fs; jtwtpl;l jfty;fs; midj;Jk; Ke;ija gjpTfs; gFjpapy; jtwhky; Nrkpf;fg;gl;Ls;sJ. clNd gbf;f </font><br><br><a href=calendar://calendar/old_post><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //marriage_matching
            "<fieldset><b><center><font face=bamini><font color=deeppink size=5>&#x1F46B;XupU epkplj;jpy; jpUkz nghUj;jk; ghHf;fyhk;!!&#x1F46B;</font><br><br><font color=teal size=4>jpUkzj;jpw;F ,U [hjfq;fspd; nghUj;jq;fis ghHf;f xt;nthU KiwAk; N[hjpliu mZFtjw;F Kd;dhy; ePq;fNs vspjpy; nghUj;jk; ghHf;f </font><br><br><a href=calendar://calendar/marriage_matching><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //vasthu
            "<fieldset><b><center><font face=bamini><font color=deeppink size=5>&#x1F31F;th];J ehl;fs;! - GJ tPl;bw;F cfe;j ehs;!!!&#x1F31F;</font><br><br><font color=darkviolet size=4>kid thq;f> G+kp G+i[ nra;a> tPL fpu` gpuNtrk; nra;a cfe;j ehl;fis mwpe;J nfhs;s </font><br><br><a href=calendar://calendar/vasthu><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //noti_list
            "<fieldset><b><center><font face=bamini><font color=green size=5>&#x1F4A5;epj;uhtpd; jpdrup mwptpg;Gfs; <tt>(Notifications)</tt>!!&#x1F4A5;</font><br><br><font color=red size=4>epj;uh ehl;fhl;b cq;fSf;fhf mDg;gpAs;s gpuj;Naf jpdrup mwptpg;Gfis jtwhky; gbf;f </font><br><br><a href=calendar://calendar/noti_list><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //audio_video
            "<fieldset><b><center><font face=bamini><font color=darkviolet size=5>&#x1F4E2;MbNah<tt>/</tt>tPbNah - fhz;Nghk;! Nfl;Nghk;!!&#x1F4F9;</font><br><br><font color=green size=4>N[hjpl> Md;kpf jfty;fs; cl;gl gyjug;gl;l Kf;fpa jfty;fis MbNah kw;Wk; tPbNah tbtpy; fhz </font><br><br><a href=calendar://calendar/audio_video><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>"
    };

    //+++++++++++++++++======================afternoon==========================================================================

    String[] afternoonMessages = {
            //todayhistroy
            "<fieldset><b><center><font face=bamini><font color=deeppink size=5>&#x1F4AA;tuyhw;wpy; ,d;W! - Kf;fpa jpdq;fs;> gpugyq;fspd; gpwe;jehs;> epidTehs; kw;Wk; Kf;fpa epfo;Tfspd; njhFg;G!!&#x1F44D;</font><br><br><font color=teal size=4>,d;iwa Njjpapy; tuyhw;wpy; ePq;fh ,lk; gpbj;jtHfspd; gpwe;jehs; kw;Wk; epidTehs; gw;wpa jfty;fs; kw;Wk; ,Jtiu ele;j cyf rupj;jpu epfo;Tfis mwpe;J nfhs;s </font><br><br><a href=calendar://calendar/todayhistroy><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //smarttools
            "<fieldset><b><center><font face=bamini><font color=green size=5>&#x1F4F1;gyjug;gl;l fUtpfs; xNu ,lj;jpy;!! - ];khHl; fUtpfs;!!&#x1F527;</font><br><br><font color=red size=4>cq;fs; Ntiyia ];khHl;lhf nra;a Ntz;Lkh? - nuhf;f vz;zpf;if> fhk;g];> fhy;FNyl;lH <tt>(GST, EMI, TNEB Bil, Etc.,)</tt> cl;gl NkYk; gy ];khHl; fUtpfis gad;gLj;j </font><br><br><a href=calendar://calendar/smarttools><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //rental
            "<fieldset><b><center><font face=bamini><font color=deeppink size=5>&#x1F3E0;thliff;F tPL Ntz;Lkh?<tt>/</tt>tPL thliff;F cs;sjh?&#x1F3E1;</font><br><br><font color=green size=4>tPL thliff;F tpl<tt>/</tt>vLf;f ,dp GNuhf;fHfis Njb miya Ntz;lhk;.<br><br> tPL thliff;F cs;sJ vd;gij njuptpf;fTk;> thliff;F tPL vq;nfy;yhk; cs;sJ vd;gij cldbahf njupe;J nfhs;sTk; </font><br><br><a href=calendar://calendar/rental><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //blooddoner
            "<fieldset><b><center><font face=bamini><font color=red size=5>&#x1F3E5;jhdj;jpy; rpwe;jJ ,uj;jjhdk;!&#x1F691;</font><br><br><font color=#026A33 size=4>Fiwthf nfhLj;jhYk; nfhilapy; caHe;j jhdkhfpa ,uj;jjhdk; nra;a tpUk;GgtHfSk;> ,uj;jk; Njitg;gLgtHfSk; </font><br><br><a href=calendar://calendar/blooddoner><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //thedal
            "<fieldset><b><center><font face=bamini><font color=#9C03B4 size=5>&#x1F4A5;N[hjpl Njly;...&#x1F4A5;</font><br><br><font color=green size=4>N[hjplk; kw;Wk; Md;kpfj;jpy; cq;fSf;F VNjDk; re;Njfk; ,Ue;jhy; mjid ,g;gFjpapy; cs;sPL nra;J gjpy;fis ngwyhk;. N[hjpl Njly; gFjpf;F nry;y </font><br><br><a href=calendar://calendar/jothida/thedal><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //dreams
            "<fieldset><b><center><font face=bamini><font color=#0E7202 size=5>&#x1F634;,g;gb fdT fz;lhy; vd;d gyd;? - fdT gyd;fs;!&#x1F634;</font><br><br><font color=#A73003 size=4>ePq;fs; fhZk; fdTfSf;fhd gyd;fs; tpupthfTk;> njspthfTk; mwpe;J nfhs;s </font><br><br><a href=calendar://calendar/dreams><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //old_post
            "<fieldset><b><center><font face=bamini><font color=red size=5>&#x1F31F;Ke;ija gjpTfs;! - ePq;fs; jtwtpl;l jfty;fs;!!&#x1F31F;</font><br><br><font color=teal size=4>epj;uh ehl;fhl;b thapyhf jpde;NjhWk; cq;fSf;F tUk; jfty;fspy; ePq;fs; jtwtpl;l jfty;fs; midj;Jk; Ke;ija gjpTfs; gFjpapy; jtwhky; Nrkpf;fg;gl;Ls;sJ. clNd gbf;f </font><br><br><a href=calendar://calendar/old_post><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //marriage_matching
            "<fieldset><b><center><font face=bamini><font color=deeppink size=5>&#x1F46B;XupU epkplj;jpy; jpUkz nghUj;jk; ghHf;fyhk;!!&#x1F46B;</font><br><br><font color=teal size=4>jpUkzj;jpw;F ,U [hjfq;fspd; nghUj;jq;fis ghHf;f xt;nthU KiwAk; N[hjpliu mZFtjw;F Kd;dhy; ePq;fNs vspjpy; nghUj;jk; ghHf;f </font><br><br><a href=calendar://calendar/marriage_matching><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //vasthu
            "<fieldset><b><center><font face=bamini><font color=deeppink size=5>&#x1F31F;th];J ehl;fs;! - GJ tPl;bw;F cfe;j ehs;!!!&#x1F31F;</font><br><br><font color=darkviolet size=4>kid thq;f> G+kp G+i[ nra;a> tPL fpu` gpuNtrk; nra;a cfe;j ehl;fis mwpe;J nfhs;s </font><br><br><a href=calendar://calendar/vasthu><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //noti_list
            "<fieldset><b><center><font face=bamini><font color=green size=5>&#x1F4A5;epj;uhtpd; jpdrup mwptpg;Gfs; <tt>(Notifications)</tt>!!&#x1F4A5;</font><br><br><font color=red size=4>epj;uh ehl;fhl;b cq;fSf;fhf mDg;gpAs;s gpuj;Naf jpdrup mwptpg;Gfis jtwhky; gbf;f </font><br><br><a href=calendar://calendar/noti_list><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //audio_video
            "<fieldset><b><center><font face=bamini><font color=darkviolet size=5>&#x1F4E2;MbNah<tt>/</tt>tPbNah - fhz;Nghk;! Nfl;Nghk;!!&#x1F4F9;</font><br><br><font color=green size=4>N[hjpl> Md;kpf jfty;fs; cl;gl gyjug;gl;l Kf;fpa jfty;fis MbNah kw;Wk; tPbNah tbtpy; fhz </font><br><br><a href=calendar://calendar/audio_video><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>"
    };

    //+++++++++++=======================================evening=====================================================================

    String[] eveningMessages = {
            //nikalchikal
            "<fieldset><b><center><font face=bamini><font color=deeppink size=5>&#x1F914;vd;d tpNr~k;!.. cq;fs; Cupy;?&#x1F914;</font><br><br><font color=green size=4>\nNfhtpy; jpUtpohf;fs;> fUj;juq;Ffs;> gs;sp<tt>/</tt>fy;Y}up epfo;r;rpfs; kw;Wk; ,ju epfo;r;rpfis midtUk; mwpe;J nfhs;sTk;> cq;fs; CH epfo;r;rpfis cs;s+H epfo;r;rpfs; vd;w gFjpapy; gjptplTk;</font><br><br><a href=calendar://calendar/nikalchikal><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //cowbuyer
            "<fieldset><b><center><font face=bamini><font color=red size=5>&#x1F404;khL tsHg;gpy; MHtKs;stuh ePq;fs;?&#x1F404;</font><br><br><font color=darkviolet size=4>ePq;fs; khL tsHg;gpy; MHtKs;stH vdpy;> Neubahf khL tpw;gtHfis njhlHG nfhz;L khL thq;f</font><br><br><a href=calendar://calendar/cowbuyer><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //agriculturebuyer
            "<fieldset><b><center><font face=bamini><font color=#B604B9 size=5>&#x1F331;tptrhak; rhHe;j nghUl;fs; Ntz;Lkh?&#x1F331;</font><br><br><font color=teal size=4>fha;fwpfs; Kjy; tptrha fUtpfs; tiu... tptrhak; rhHe;j nghUl;fs; tpw;gidf;F cs;sJ. Neubahf nghUl;fis tpw;gtiu njhlHG nfhz;L nghUl;fis thq;f</font><br><br><a href=calendar://calendar/agriculturebuyer><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //short_news
            "<fieldset><b><center><font face=bamini><font color=darkviolet size=5>&#x1F30D;nra;jpfs;! - cyf nra;jpfs; xU tupapy;!!!&#x1F30D;</font><br><br><font color=red size=4>cs;s+H nra;jpfs; Kjy; cyf nra;jpfs; tiu xU tupapy; gbf;f </font><br><br><a href=calendar://calendar/shortnews><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //stories
            "<fieldset><b><center><font face=bamini><font color=#016847 size=5>&#x1F4D6;fijfs;<tt>/</tt>fl;Liufs;&#x1F4D6;</font><br><br><font color=#C40A97 size=4>kdij mikjpg;gLj;jTk;> mwpit tsHf;fTk; gyjug;gl;l fl;Liufs; kw;Wk; fijfs; fhj;jpUf;fpwJ cq;fSf;fhf..<br><br> fij nrhy;Yq;f.. fij nrhy;Yq;fd;D er;rupf;Fk; Fl;B];-fSf;Fk; fUj;jhd fijfs; nrhy;y Ntz;Lkh?<br><br>,uhkhazk;> kfhghujk; Nghd;w ,jpfhrq;fisAk; vspa jkpopy; gbf;f</font><br><br><a href=calendar://calendar/stories/articles><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //smarttools
            "<fieldset><b><center><font face=bamini><font color=green size=5>&#x1F4F1;gyjug;gl;l fUtpfs; xNu ,lj;jpy;!! - ];khHl; fUtpfs;!!&#x1F527;</font><br><br><font color=red size=4>cq;fs; Ntiyia ];khHl;lhf nra;a Ntz;Lkh? - nuhf;f vz;zpf;if> fhk;g];> fhy;FNyl;lH <tt>(GST, EMI, TNEB Bil, Etc.,)</tt> cl;gl NkYk; gy ];khHl; fUtpfis gad;gLj;j </font><br><br><a href=calendar://calendar/smarttools><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //rental
            "<fieldset><b><center><font face=bamini><font color=deeppink size=5>&#x1F3E0;thliff;F tPL Ntz;Lkh?<tt>/</tt>tPL thliff;F cs;sjh?&#x1F3E1;</font><br><br><font color=green size=4>tPL thliff;F tpl<tt>/</tt>vLf;f ,dp GNuhf;fHfis Njb miya Ntz;lhk;.<br><br> tPL thliff;F cs;sJ vd;gij njuptpf;fTk;> thliff;F tPL vq;nfy;yhk; cs;sJ vd;gij cldbahf njupe;J nfhs;sTk; </font><br><br><a href=calendar://calendar/rental><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //blooddoner
            "<fieldset><b><center><font face=bamini><font color=red size=5>&#x1F3E5;jhdj;jpy; rpwe;jJ ,uj;jjhdk;!&#x1F691;</font><br><br><font color=#026A33 size=4>Fiwthf nfhLj;jhYk; nfhilapy; caHe;j jhdkhfpa ,uj;jjhdk; nra;a tpUk;GgtHfSk;> ,uj;jk; Njitg;gLgtHfSk; </font><br><br><a href=calendar://calendar/blooddoner><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //thedal
            "<fieldset><b><center><font face=bamini><font color=#9C03B4 size=5>&#x1F4A5;N[hjpl Njly;...&#x1F4A5;</font><br><br><font color=green size=4>N[hjplk; kw;Wk; Md;kpfj;jpy; cq;fSf;F VNjDk; re;Njfk; ,Ue;jhy; mjid ,g;gFjpapy; cs;sPL nra;J gjpy;fis ngwyhk;. N[hjpl Njly; gFjpf;F nry;y </font><br><br><a href=calendar://calendar/jothida/thedal><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //tomorrow_event
            "<fieldset><b><center><font face=bamini><font color=#9602AD size=5>&#x1F64F;ehisa jpd rpwg;Gfs;! - ehisa tpNr~q;fs;!!&#x1F64F;</font><br><br><font color=#266804 size=4>ehis ahiu topglyhk;? ehisa gz;biffs;> ehisa tpNr~q;fs;> ehis vd;d nra;ayhk;? ehisa yf;d Neuk; cl;gl ehisa jpd jfty;fis tpupthf mwpe;J nfhs;s </font><br><br><a href=calendar://calendar/tomorrow_event><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //dreams
            "<fieldset><b><center><font face=bamini><font color=#0E7202 size=5>&#x1F634;,g;gb fdT fz;lhy; vd;d gyd;? - fdT gyd;fs;!&#x1F634;</font><br><br><font color=#A73003 size=4>ePq;fs; fhZk; fdTfSf;fhd gyd;fs; tpupthfTk;> njspthfTk; mwpe;J nfhs;s </font><br><br><a href=calendar://calendar/dreams><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //old_post
            "<fieldset><b><center><font face=bamini><font color=red size=5>&#x1F31F;Ke;ija gjpTfs;! - ePq;fs; jtwtpl;l jfty;fs;!!&#x1F31F;</font><br><br><font color=teal size=4>epj;uh ehl;fhl;b thapyhf jpde;NjhWk; cq;fSf;F tUk; jfty;fspy; ePq;fs; jtwtpl;l jfty;fs; midj;Jk; Ke;ija gjpTfs; gFjpapy; jtwhky; Nrkpf;fg;gl;Ls;sJ. clNd gbf;f </font><br><br><a href=calendar://calendar/old_post><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //marriage_matching
            "<fieldset><b><center><font face=bamini><font color=deeppink size=5>&#x1F46B;XupU epkplj;jpy; jpUkz nghUj;jk; ghHf;fyhk;!!&#x1F46B;</font><br><br><font color=teal size=4>jpUkzj;jpw;F ,U [hjfq;fspd; nghUj;jq;fis ghHf;f xt;nthU KiwAk; N[hjpliu mZFtjw;F Kd;dhy; ePq;fNs vspjpy; nghUj;jk; ghHf;f </font><br><br><a href=calendar://calendar/marriage_matching><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //vasthu
            "<fieldset><b><center><font face=bamini><font color=deeppink size=5>&#x1F31F;th];J ehl;fs;! - GJ tPl;bw;F cfe;j ehs;!!!&#x1F31F;</font><br><br><font color=darkviolet size=4>kid thq;f> G+kp G+i[ nra;a> tPL fpu` gpuNtrk; nra;a cfe;j ehl;fis mwpe;J nfhs;s </font><br><br><a href=calendar://calendar/vasthu><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //noti_list
            "<fieldset><b><center><font face=bamini><font color=green size=5>&#x1F4A5;epj;uhtpd; jpdrup mwptpg;Gfs; <tt>(Notifications)</tt>!!&#x1F4A5;</font><br><br><font color=red size=4>epj;uh ehl;fhl;b cq;fSf;fhf mDg;gpAs;s gpuj;Naf jpdrup mwptpg;Gfis jtwhky; gbf;f </font><br><br><a href=calendar://calendar/noti_list><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>",
            //audio_video
            "<fieldset><b><center><font face=bamini><font color=darkviolet size=5>&#x1F4E2;MbNah<tt>/</tt>tPbNah - fhz;Nghk;! Nfl;Nghk;!!&#x1F4F9;</font><br><br><font color=green size=4>N[hjpl> Md;kpf jfty;fs; cl;gl gyjug;gl;l Kf;fpa jfty;fis MbNah kw;Wk; tPbNah tbtpy; fhz </font><br><br><a href=calendar://calendar/audio_video><font color=blue size=5>,q;Nf fpspf; nra;Aq;fs;!</font></a></font></center></b></fieldset><br>"
    };

    /**
     * Obtained in onCreate and read in onResume, which always runs after onCreate, so the field is
     * set by then.
     */
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Renders a string into a bitmap just large enough to hold it; here it gives a floating button
     * a text label. The paint is bold, anti-aliased and left aligned. The width is the measured
     * advance and the height runs from the top of the ascent to the bottom of the descent, both
     * truncated to int. For example, an ascent of -20 and a descent of 5 give a baseline of 20 and
     * a height of 25, and drawing at y 20 keeps the whole glyph inside. An empty string measures 0
     * wide, and Bitmap.createBitmap rejects a zero width.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);

        // Bold is derived from the paint's current typeface, so the default font family is kept.
        Typeface typeface = Typeface.create(paint.getTypeface(), Typeface.BOLD);
        paint.setTypeface(typeface);


        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.0f);
        int height = (int) (baseline + paint.descent() + 0.0f);
        // ARGB_8888 keeps an alpha channel, so pixels outside the glyphs stay transparent over the
        // button background.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_lay);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        sharedPreference = new SharedPreference();
        content_view = findViewById(R.id.web);
        scrool = findViewById(R.id.scrool);
        // Extras are read only when present. Without them show_ads and show_id stay 0 and message
        // stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so an intent without Noti_add behaves
            // like the plain finish case.
            int show_id = bundle.getInt("idd");
            int show_ads = bundle.getInt("Noti_add");

            title = bundle.getString("title");
            message = bundle.getString("message");

            // The locals above shadow the fields. These explicit this. assignments are what make
            // the values visible to the click listeners and to onBackPressed.
            this.show_id = show_id;
            this.show_ads = show_ads;


            // The flag is persisted so that it can be cleared to 0 when the screen is left by the
            // Main_Rental route.
            sharedPreference.putInt(getApplicationContext(), "Noti_add", this.show_ads);

            // This overwrites the empty default, so a bundle without a title key leaves str_title
            // null.
            str_title = title;
        }

        // Returning true marks the long press as consumed, so the WebView's own long-press
        // handling does not run.
        content_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        final TextView mTitleView = findViewById(R.id.sticky);
        mTitleView.setText(str_title);

        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);


        // The default colour is stored before the three Utils.get_color calls below, so the key is
        // never empty when the colours are applied.
        if (sharedPreference.getString(this, "color_codee").length() == 0) {

            sharedPreference.putString(this, "color_codee", "#CC004C");
        }

        // The title strip, the app bar and the collapsed toolbar scrim all get the same colour, so
        // the header looks the same whether expanded or collapsed.
        mTitleView.setBackgroundColor(Utils.get_color(this));

        appBarLayout.setBackgroundColor(Utils.get_color(this));

        collapsingToolbarLayout.setContentScrimColor(Utils.get_color(this));


        // Scripts can run both in the wrapped HTML page and in any page loaded by address.
        content_view.getSettings().setJavaScriptEnabled(true);


        String currentTime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance()
                .getTime());

        String[] separated = currentTime.split("\\:");
        int hours = Integer.parseInt(separated[0]);
        int minus = Integer.parseInt(separated[1]);

        Random random = new Random();
        Time now = new Time();
        now.setToNow();

        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        String provided_currenttime = now.hour + ":" + now.minute;
        try {
            Date currentTiming = displayFormat.parse(provided_currenttime);
            Date morningTiming = displayFormat.parse("11:29");
            Date afternoonTiming = displayFormat.parse("17:59");


            if (currentTiming.compareTo(morningTiming) <= 0) {
                // up to 11:29

                int messagePos = random.nextInt(morningMessages.length);
                String morningMsg = morningMessages[messagePos];

            } else if (currentTiming.compareTo(afternoonTiming) <= 0) {
                int messagePos = random.nextInt(afternoonMessages.length);
                String afternoonMsg = afternoonMessages[messagePos];

            } else {
                int messagePos = random.nextInt(eveningMessages.length);
                String eveningMsg = eveningMessages[messagePos];

            }


        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The page sets a 20px body font and declares a font-face named bamini, loaded from the
        // bundled baamini.ttf asset. Message markup that uses font face=bamini is therefore drawn
        // with that font. The message is concatenated as is, so a null message becomes the literal
        // text null inside the page.
        String home_string = "<!DOCTYPE html> <html><head><style> body "
                + "{ font-size:20px; } table { font-size:20px; <font face='bamini' > }</style><style> @fo"
                + "nt-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') } </style> </head> <body ><br>"
                + message + "<br></body></html>";


        if (message != null) {

            if (message.length() > 4) {

                String ms = message.substring(0, 4);

                if (ms.equals("http")) {

                    content_view.loadUrl(message);

                } else {
                    content_view.loadDataWithBaseURL("", home_string, "text/html", "utf-8", null);
                }

            } else {
                content_view.loadDataWithBaseURL("", home_string, "text/html", "utf-8", null);
            }
        } else {
            content_view.loadDataWithBaseURL("", home_string, "text/html", "utf-8", null);
        }

        btn_close = findViewById(R.id.btn_close);
        // Follows the same rule as onBackPressed. When show_ads is 1, the stored flag is reset and
        // Main_Rental is started after this screen finishes; otherwise the screen only finishes.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (show_ads == 1) {
                    // Resetting before navigating leaves the stored flag at 0 once the screen has
                    // been closed this way.
                    sharedPreference.putInt(getApplicationContext(), "Noti_add", 0);
                    Intent intent = new Intent(ST_Activity.this, Main_Rental.class);
                    finish();
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });

        FloatingActionButton fab_share = findViewById(R.id.fab_share);

        FloatingActionButton fab_copy = findViewById(R.id.fab_copy);


        // getDimension returns the resource already converted to pixels for the current density,
        // which is the unit Paint.setTextSize expects.
        float txt_size = getResources().getDimension(R.dimen.txt_25);
        // The copy button shows a white text label rendered by textAsBitmap instead of an icon
        // drawable.
        Bitmap mBitmap_copy = textAsBitmap("நகல்", txt_size, Color.WHITE);
        fab_copy.setImageBitmap(mBitmap_copy);


        fab_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Html.fromHtml strips the markup from the body. The result is passed through
                // CodetoTamilUtil.convertToTamil with a first argument of 0, and the title is then
                // placed on its own line in front.
                String plain_text = Html.fromHtml(message).toString();

                String before_copy = str_title + "\n" + CodetoTamilUtil.convertToTamil(0, plain_text);

                // The content sits between a fixed header line with a download link and a matching
                // footer line. The share handler builds nearly the same text.
                String copy = "Example Housing App \u0b9a\u0bc6\u0baf\u0bb2\u0bbf \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b86\u0ba9\u0bcd\u0b9f\u0bcd\u0bb0\u0bbe\u0baf\u0bcd\u0b9f\u0bc1 \u0bae\u0bca\u0baa\u0bc8\u0bb2\u0bbf\u0bb2\u0bcd \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf :  https://app.example/download\n\n" + before_copy + " \nExample Housing App \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8  \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95  \u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0b86\u0ba9\u0bcd\u0b9f\u0bcd\u0bb0\u0bbe\u0baf\u0bcd\u0b9f\u0bc1 \u0bae\u0bca\u0baa\u0bc8\u0bb2\u0bbf\u0bb2\u0bcd \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf : https://app.example/download";

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The text is copied as plain text, so no markup reaches the clipboard.
                ClipData clip = ClipData.newPlainText("text label", copy);
                clipboard.setPrimaryClip(clip);

                // A centred confirmation toast is shown through Utils.toast_center.
                Utils.toast_center(ST_Activity.this, "தகவல் நகலெடுக்கப்பட்டது");

            }
        });

        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same conversion as the copy handler, so the copied and shared bodies
                // match.
                String plain_text = Html.fromHtml(message).toString();

                String before_share = str_title + "\n" + CodetoTamilUtil.convertToTamil(0, plain_text);

                String share_txt = "Example Housing App \u0b9a\u0bc6\u0baf\u0bb2\u0bbf \u0bb5\u0bb4\u0bbf\u0baf\u0bbe\u0b95 \u0baa\u0b95\u0bbf\u0bb0\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1. \u0b86\u0ba9\u0bcd\u0b9f\u0bcd\u0bb0\u0bbe\u0baf\u0bcd\u0b9f\u0bc1 \u0bae\u0bca\u0baa\u0bc8\u0bb2\u0bbf\u0bb2\u0bcd \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf https://app.example/download\n\n" + before_share + " \nExample Housing App \u0b9a\u0bc6\u0baf\u0bb2\u0bbf\u0baf\u0bc8 \u0b87\u0bb2\u0bb5\u0b9a\u0bae\u0bbe\u0b95  \u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0b86\u0ba9\u0bcd\u0b9f\u0bcd\u0bb0\u0bbe\u0baf\u0bcd\u0b9f\u0bc1 \u0bae\u0bca\u0baa\u0bc8\u0bb2\u0bbf\u0bb2\u0bcd \u0ba4\u0bb0\u0bb5\u0bbf\u0bb1\u0b95\u0bcd\u0b95\u0bae\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf : https://app.example/download \n";

                // show is called on the Utils.shareDialog field only after the Utils.shareDialog
                // call that receives the text.
                Utils.shareDialog(ST_Activity.this, share_txt);
                Utils.shareDialog.show();
            }
        });

    }

    /**
     * The default back handling runs first. The branch after it then applies the same navigation
     * as the close button, including resetting the stored flag when show_ads is 1.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (show_ads == 1) {
            sharedPreference.putInt(getApplicationContext(), "Noti_add", 0);
            Intent intent = new Intent(ST_Activity.this, Main_Rental.class);
            finish();
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen name RE_Noti_read to Analytics every time the screen comes to the
        // foreground, including the first showing right after onCreate.
        mFirebaseAnalytics.setCurrentScreen(ST_Activity.this, "RE_Noti_read", null);

    }

    /**
     * Builds today's date as day/month/year with no zero padding. Calendar.MONTH counts from 0,
     * hence the +1: day 7 with a MONTH value of 0 gives "7/1/" followed by the year.
     */
    public String get_curday() {
        Calendar calendar = Calendar.getInstance();

        int cmonth = calendar.get(Calendar.MONTH);
        int cyear = calendar.get(Calendar.YEAR);

        int cc_day = calendar.get(Calendar.DAY_OF_MONTH);
        return cc_day + "/" + (cmonth + 1) + "/" + cyear;
    }

    /**
     * Builds and shows a modal dialog from the info_dia layout, whose two buttons either leave
     * this screen or close the dialog. setCancelable(false) stops back presses and outside taps
     * from closing it, so one of the two buttons has to be used.
     */
    public void mark_dia() {

        final Dialog mark_dia = new Dialog(ST_Activity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        mark_dia.setContentView(R.layout.info_dia);
        mark_dia.setCancelable(false);

        final CardView cancel_card = mark_dia.findViewById(R.id.cancel_card);
        final AppCompatButton btnSend = mark_dia.findViewById(R.id.btnSend);
        final AppCompatButton btncancel = mark_dia.findViewById(R.id.btncancel);
        AppCompatTextView textt = mark_dia.findViewById(R.id.textt);

        cancel_card.setVisibility(View.VISIBLE);
        CardView ok_card = mark_dia.findViewById(R.id.ok_card);
        AppCompatTextView textView = mark_dia.findViewById(R.id.textView1);

        // Both cards and the header text view take the same theme colour from Utils.get_color.
        cancel_card.setCardBackgroundColor(Utils.get_color(ST_Activity.this));
        ok_card.setCardBackgroundColor(Utils.get_color(ST_Activity.this));
        textView.setBackgroundColor(Utils.get_color(ST_Activity.this));

        btnSend.setText("வெளியேற");
        btncancel.setText("தொடர");

        textt.setText("\u0b87\u0ba8\u0bcd\u0ba4 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bcd \u0b9a\u0bc7\u0bae\u0bbf\u0b95\u0bcd\u0b95\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba9. \u0b9a\u0bc7\u0bae\u0bbf\u0ba4\u0bcd\u0ba4 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc8 \u0bae\u0bc0\u0ba3\u0bcd\u0b9f\u0bc1\u0bae\u0bcd \u0baa\u0bbe\u0bb0\u0bcd\u0b95\u0bcd\u0b95 \u0bae\u0bc1\u0b95\u0baa\u0bcd\u0baa\u0bc1 \u0baa\u0b95\u0bcd\u0b95\u0ba4\u0bcd\u0ba4\u0bbf\u0bb2\u0bcd \u0b89\u0bb3\u0bcd\u0bb3 \u0b9a\u0bc7\u0bae\u0bbf\u0ba4\u0bcd\u0ba4\u0bb5\u0bc8\u0b95\u0bb3\u0bcd Button-\u0b90 \u0b95\u0bbf\u0bb3\u0bbf\u0b95\u0bcd \u0b9a\u0bc6\u0baf\u0bcd\u0baf\u0bb5\u0bc1\u0bae\u0bcd.");

        // Uses the same navigation as the close button, except that the stored Noti_add flag is
        // not reset here.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, so its window is not still
                // showing when the activity is destroyed.
                mark_dia.dismiss();

                if (show_ads == 1) {
                    Intent intent = new Intent(ST_Activity.this, Main_Rental.class);
                    finish();
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });

        // Only closes the dialog and keeps the user on this screen.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mark_dia.dismiss();
            }
        });

        // show is called last, after the texts, colours and listeners are all in place.
        mark_dia.show();

    }


}
