/*
 * File type for FTP transfers; FtpConfig treats every value but ASCII as binary.
 */
package org.mule.modules.ftpclient.config;

/**
 * File type of FTP transfers.
 * 
 */
public enum TransferMode {
    BINARY,
    ASCII;
}
