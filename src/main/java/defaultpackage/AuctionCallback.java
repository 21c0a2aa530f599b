/*
 * A single callback carries both outcomes, so an implementer must branch on success before reading
 * either items and auctionId or line and message.
 */
package defaultpackage;

import java.util.List;

/**
 * Told the outcome of a rewarded video auction: on success the waterfall and the auction's id,
 * otherwise the error code and message; elapsed is the auction's duration in milliseconds.
 */
public interface AuctionCallback {
    void onAuctionResult(boolean success, List<AuctionItem> items, String auctionId, int line, String message, long elapsed);
}
