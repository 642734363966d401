/*
 * Declares one callback that receives a request code, a result code and an Intent.
 */
package com.garneto.sport.ui.base;

import android.content.Intent;

public interface FragmentResultCallback {
    void onFragmentResult(int requestCode, int resultCode, Intent data);
}
