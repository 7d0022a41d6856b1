// Stand-in for the dm7 ZBar scanner: ZBarScannerView loads libzbarjni.so (Android-only native code) when its class loads.
package me.dm7.barcodescanner.zbar;

public class Result {
    private String contents;

    public String getContents() { return contents; }
    public void setContents(String contents) { this.contents = contents; }
}
