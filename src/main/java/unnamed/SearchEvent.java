package unnamed;

import com.app.bfb.base.entities.BasicResult;
import com.app.bfb.goods.entities.PreciseSeekInfo;

/** EventBus: a clipboard goods search is about to run (beforeRequest, no result) or has answered. */
public class SearchEvent {
    public final String content;
    public final BasicResult<PreciseSeekInfo> result;
    public final boolean beforeRequest;

    public SearchEvent(String content, BasicResult<PreciseSeekInfo> result, boolean beforeRequest) {
        this.content = content;
        this.result = result;
        this.beforeRequest = beforeRequest;
    }
}
