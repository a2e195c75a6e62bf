/*
 * Declares an ordered, parcelable collection of images that is filled from a ContentResolver and
 * can be looked up by position or by Uri. It can also remove images, report bucket ids and check
 * thumbnails. open must be given a resolver before the list is read, and close or deactivate
 * release it.
 */
package com.quadaren.stampcoong;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

public interface IImageList extends Parcelable {
    public void open(ContentResolver resolver);

    public int getCount();

    public boolean isEmpty();

    public IImage getImageAt(int i);

    public IImage getImageForUri(Uri uri);

    public int getImageIndex(IImage image);

    public void close();

    public boolean removeImage(IImage image);

    public boolean removeImageAt(int i);

    public HashMap<String, String> getBucketIds();

    public void deactivate();

    public void checkThumbnail(int index) throws IOException;
}
