/*
 * Ad unit IDs for banner and interstitial, plus the switch enabling AdMob ads.
 */
package epic.gif.maker;

public class Epic_const
{
    public static String BANNER_AD_PUB_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String INTERSTITIAL_AD_PUB_ID = "ca-app-pub-0000000000000000/1111111111";
    public static boolean isActive_adMob = true;
}
