/*
 * Stand-in for Play asset delivery's AssetPackState: status h() (0 unknown, 1 pending,
 * 2 downloading, 3 transferring, 4 completed, 5 failed, 6 canceled, 7 waiting for Wi-Fi, 8 not
 * installed), bytes downloaded d(), total bytes i(), error code e(), name g(), percentage j().
 */
package com.google.android.play.core.assetpacks;

public class AssetPackState {

    private final String name;
    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytes;

    public AssetPackState(String name, int status, int errorCode, long bytesDownloaded, long totalBytes) {
        this.name = name;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytes = totalBytes;
    }

    public int h() { return status; }
    public long d() { return bytesDownloaded; }
    public long i() { return totalBytes; }
    public int e() { return errorCode; }
    public String g() { return name; }
    public int j() { return totalBytes == 0 ? 0 : (int) (100 * bytesDownloaded / totalBytes); }
}
