// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.GameRequestContent;

/**
 * Unlike the Facebook SDK, whose result also lists the request's recipients, this stub's result
 * carries only the "request_id" extra, or null when no data returns.
 */
public class GameRequestDialog extends DialogBase<GameRequestContent, GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) {
        super(activity, "com.facebook.GAME_REQUEST", 0xFB04);
    }

    @Override
    Result readResult(Intent data) {
        return new Result(data == null ? null : data.getStringExtra("request_id"));
    }

    public static final class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
