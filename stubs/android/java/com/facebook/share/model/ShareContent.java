// Stand-in for Facebook's ShareContent: the base of the link, photo and video share contents.
package com.facebook.share.model;

public abstract class ShareContent {
}
