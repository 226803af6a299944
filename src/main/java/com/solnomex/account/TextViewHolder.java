/*
 * Plain holder with a single package-visible TextView field and no methods.
 */
package com.solnomex.account;

import android.widget.TextView;

final class TextViewHolder {
    TextView textView;
}
