package defaultpackage;

import android.text.TextUtils;

import com.ironsource.mediationsdk.ProgRvManager;

import java.util.List;

public class AuctionResultCallback implements AuctionCallback {

    final ProgRvManager manager;

    public AuctionResultCallback(ProgRvManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAuctionResult(boolean success, List<AuctionItem> items, String auctionId, int line, String message, long elapsed) {
        if (success) {
            ProgRvManager.Rm(this.manager, "makeAuction(): success");
            ProgRvManager.iK(this.manager, auctionId);
            ProgRvManager.Rm(this.manager, 1302, new Object[][]{{"duration", elapsed}});
            ProgRvManager.Rm(this.manager, items);
            ProgRvManager.iK(this.manager);
        } else {
            ProgRvManager.Rm(this.manager, "makeAuction(): failed");
            if (TextUtils.isEmpty(message)) {
                ProgRvManager.iK(this.manager, 1301, new Object[][]{{"errorCode", line}, {"duration", elapsed}});
            } else {
                String reason = message.substring(0, Math.min(message.length(), 39));
                ProgRvManager.iK(this.manager, 1301, new Object[][]{{"errorCode", line}, {"reason", reason}, {"duration", elapsed}});
            }
            ProgRvManager.Rm(this.manager, false);
            ProgRvManager.Rm(this.manager, ProgRvManager.RV_MEDIATION_STATE.RV_STATE_NOT_LOADED);
            ProgRvManager.qf(this.manager).qf();
        }
    }
}
