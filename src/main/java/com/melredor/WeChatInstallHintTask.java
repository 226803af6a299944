/*
 * Shows a non-cancelable alert on the activity of the given web view client, with a fixed title
 * and an install-hint message; its single button closes it.
 */
package com.melredor;

import android.app.AlertDialog;

final class WeChatInstallHintTask implements Runnable
{
    final NetActivity.NetWebViewClient client;

    WeChatInstallHintTask(NetActivity.NetWebViewClient client)
    {
        this.client = client;
    }

    @Override
    public final void run()
    {
        new AlertDialog.Builder(this.client.activity)
                .setTitle("支付提示")
                .setCancelable(false)
                .setMessage("如果您未安装微信6.0.2 版本及以上版本客户端，请先安装并登陆微信完成支付")
                .setPositiveButton("确定", new DismissOnClickListener(this))
                .show();
    }
}
