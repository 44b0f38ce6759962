package com.jallerel.network.awss3fileupload;

/**
 * One file of an S3 upload batch; S3FileUploader keeps a list of them and reads no member.
 */
public class FileData {
}
