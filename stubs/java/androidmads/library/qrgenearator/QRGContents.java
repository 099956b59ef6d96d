// Stand-in for the QRGenerator library, which no registry here serves.
package androidmads.library.qrgenearator;

public class QRGContents {

    public static class Type {
        public static final String TEXT = "TEXT_TYPE";
    }
}
