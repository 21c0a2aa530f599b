package defaultpackage;

/**
 * One entry of an auction's waterfall.
 */
public class AuctionItem {
}
