/*
 * Callback that receives a single View to work on.
 */
package com.belrolia.helpers.view;

import android.view.View;

public interface ViewProcessor
{
    void proccessView(View view);
}
