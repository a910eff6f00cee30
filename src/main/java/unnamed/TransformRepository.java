/*
 * Sends an operation's choose, url, goods_id and openType to transformUrl. The reply is sorted
 * into one of three statuses for the caller.
 */
package unnamed;

import com.app.bfb.base.entities.BasicInfo;
import com.app.bfb.marketing.entities.OperationBaseBean;
import com.app.bfb.start_up.entities.TransformInfo;

import java.util.Map;
import java.util.TreeMap;

/**
 * Asks the server to turn an operation's link into the address to open (transformUrl). The
 * server answers 200 with the address, -10004 when the platform must be authorised first (the
 * data then says how), or another code with a message.
 */
public class TransformRepository {

    /**
     * NEED_AUTH carries the server's data on how to authorise, as SUCCESS carries the address.
     */
    public enum Status {SUCCESS, FAILURE, NEED_AUTH}

    /**
     * data is set for SUCCESS and NEED_AUTH and null for FAILURE. message is the server's msg when
     * the server answered, and the transport error text otherwise.
     */
    public static class LoadResult<T> {
        public Status status;
        public T data;
        public String message;

        LoadResult(Status status, T data, String message) {
            this.status = status;
            this.data = data;
            this.message = message;
        }
    }

    public interface LoadCallback<T> {
        void onLoaded(LoadResult<T> result);
    }

    public void load(OperationBaseBean operation, final LoadCallback<TransformInfo> callback) {
        // A TreeMap keeps the parameters in key order.
        Map<String, String> params = new TreeMap<>();
        params.put("choose", String.valueOf(operation.choose));
        params.put("url", operation.url);
        params.put("goods_id", operation.goods_id);
        params.put("openType", String.valueOf(operation.openType));
        ApiClient.getInstance().transformUrl(params, new HttpCallback<BasicInfo<TransformInfo>>() {
            @Override
            public void onSuccess(BasicInfo<TransformInfo> info) {
                // A 200 or -10004 reply without data falls through to FAILURE, so the caller never
                // gets SUCCESS or NEED_AUTH with null data.
                if (info.code == 200 && info.data != null) {
                    callback.onLoaded(new LoadResult<>(Status.SUCCESS, info.data, info.msg));
                } else if (info.code == -10004 && info.data != null) {
                    callback.onLoaded(new LoadResult<>(Status.NEED_AUTH, info.data, info.msg));
                } else {
                    callback.onLoaded(new LoadResult<>(Status.FAILURE, null, info.msg));
                }
            }

            @Override
            public void onFailure(String msg) {
                // A request that got no server reply is reported as FAILURE with the transport
                // message.
                callback.onLoaded(new LoadResult<>(Status.FAILURE, null, msg));
            }
        });
    }
}
