/*
 * Encodes a string as a QR code and scales it into a BitMatrix near the requested size. encode
 * checks the input and picks the error correction level (L by default) from the hints. It also
 * reads the quiet zone (4 by default) from the hints. It then asks the ZXing Encoder for the
 * module grid. renderMatrix expands each dark module into a square block and trims the output to
 * the scaled code with no border.
 */
package com.valvato.miyan.module.others.util;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

public final class QrCodeWriter {

    public BitMatrix encode(String contents,
                            int width, int height,
                            Map<EncodeHintType,?> hints) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        // Zero is accepted; a width or height smaller than the module grid is raised to the grid
        // size in renderMatrix.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }

        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int quietZone = 4;
        if (hints != null) {
            ErrorCorrectionLevel requestedECLevel = (ErrorCorrectionLevel) hints.get(EncodeHintType.ERROR_CORRECTION);
            if (requestedECLevel != null) {
                errorCorrectionLevel = requestedECLevel;
            }
            Integer quietZoneInt = (Integer) hints.get(EncodeHintType.MARGIN);
            if (quietZoneInt != null) {
                quietZone = quietZoneInt;
            }
        }

        QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
        return renderMatrix(code, width, height, quietZone);
    }

    private static BitMatrix renderMatrix(QRCode code, int width, int height, int quietZone) {
        ByteMatrix matrix = code.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        // Example: a 21x21 grid and a 200x200 request give multiple 9, scaled code 189, padding
        // (200-189)/2 = 5, and an output cut to 200-10 = 190, so one blank column and row remain.
        int outputWidth = Math.max(width, matrixWidth);
        int outputHeight = Math.max(height, matrixHeight);

        // Because output sizes are at least the grid sizes, multiple is at least 1.
        int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
        int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
        int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;
        // drop the white border so the code fills the whole output
        if (leftPadding >= 0) {
            // Padding is never negative here, since outputWidth is at least matrixWidth *
            // multiple, so this trimming always runs.
            outputWidth -= leftPadding * 2;
            leftPadding = 0;
        }
        if (topPadding >= 0) {
            outputHeight -= topPadding * 2;
            topPadding = 0;
        }

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        int inputY = 0;
        // Module (inputX, inputY) maps to the block starting at (inputX*multiple,
        // inputY*multiple); only modules equal to 1 are filled, and the rest stay unset.
        for (int outputY = topPadding; inputY < matrixHeight; inputY++, outputY += multiple) {
            int inputX = 0;
            for (int outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += multiple) {
                if (matrix.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }

}
