// Stand-in for the Bigo Ads SDK's consent kinds.
package sg.bigo.ads;

public enum ConsentOptions {
    GDPR
}
