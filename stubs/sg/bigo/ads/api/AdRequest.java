// Stand-in for the Bigo Ads SDK's base of ad requests: the slot id.
package sg.bigo.ads.api;

public class AdRequest {

    public String slotId;
}
