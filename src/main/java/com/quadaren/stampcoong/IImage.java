package com.quadaren.stampcoong;

/**
 * One image of an IImageList.
 */
public interface IImage {
}
