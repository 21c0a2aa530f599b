// Stand-in for the ad plumbing's mark of an ad served by a third-party network (ThirdPartyAdSource),
// whose view brings its own background.
package defaultpackage;

public interface ThirdPartyAdSource {
}
