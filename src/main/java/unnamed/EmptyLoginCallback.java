/*
 * Login callback that ignores both outcomes; used where a logout result needs no handling.
 */
package unnamed;

import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;

class EmptyLoginCallback implements AlibcLoginCallback {
    @Override
    public void onSuccess(int i, String s, String s1) {

    }

    @Override
    public void onFailure(int i, String s) {

    }
}
