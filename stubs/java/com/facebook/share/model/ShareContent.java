// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here). Content is
// only built: no Facebook screen here reads it.
package com.facebook.share.model;

public abstract class ShareContent {
}
