// Stand-in for the Tencent face-verification SDK (com.tencent.authsdk): result callback;
// the Intent carries the boolean extra "extra_identity_status".
package com.tencent.authsdk.callback;

import android.content.Intent;

public interface IdentityCallback {
    void onIdentityResult(Intent intent);
}
