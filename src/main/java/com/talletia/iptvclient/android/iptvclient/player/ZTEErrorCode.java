package com.talletia.iptvclient.android.iptvclient.player;

/**
 * PlayerEventListener compares ordinals with SDK error codes, so constants must not be reordered.
 * ZTE_ERRNO_GET_RESOURCE_FAIL is 4.
 */
enum ZTEErrorCode
{
    ZTE_ERRNO_NO_ERROR,             /** No error             */
    ZTE_ERRNO_STREAM_BREAK,         /** Stream broken        */
    ZTE_ERRNO_NET_UNREACHABLE,      /** Host unreachable     */
    ZTE_ERRNO_TS_DOWNLOAD_FAIL,     /** File download failed */
    ZTE_ERRNO_GET_RESOURCE_FAIL,    /** Failed to get specific resouce of stream */
}
