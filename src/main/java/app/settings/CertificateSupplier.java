/*
 * Supplies one fixed certificate in PEM text form through the ByteSource interface. The whole PEM
 * block, including its begin and end lines, is kept as one string literal and encoded to bytes on
 * each call. Nothing is parsed or checked here, so the bytes reach the caller exactly as written.
 */
package app.settings;

import java.nio.charset.StandardCharsets;

import security.ByteSource;

/**
 * Holds no fields, so every instance returns the same content.
 */
public final class CertificateSupplier implements ByteSource {

    /**
     * String.getBytes returns a new array on every call, so a caller that alters the returned
     * array does not change what later calls return.
     */
    @Override
    public final byte[] get() {
        // Explicit newline characters separate the lines, keeping the PEM layout of a begin line,
        // base64 body lines and an end line; the text is ASCII, so UTF-8 encoding yields one byte
        // per character.
        return ("-----BEGIN CERTIFICATE-----\n" +
                "MIIFpzCCBI+gAwIBAgIQCHtO9zhtxSyPMzD37IBUGTANBgkqhkiG9w0BAQsFADBe\n" +
                "MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3\n" +
                "d3cuZGlnaWNlcnQuY29tMR0wGwYDVQQDExRUaGF3dGUgVExTIFJTQSBDQSBHMTAe\n" +
                "Fw0xODA0MTMwMDAwMDBaFw0xOTA2MTIxMjAwMDBaMBwxGjAYBgNVBAMTEWtvbnRv\n" +
                "LmJpdy1iYW5rLmRlMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuBn5\n" +
                "0n0rxUgthG/rKdZvfljPjYhLd8wqfrRe5nwHBcFkqsjjkun7Um6pASpo/tTzRKQy\n" +
                "OuAWNAsXBp9yT3k0Up75oZUtlHUThpPwd8F8BdsmebqUINWk9oCtVK0NENZPjl68\n" +
                "MBvETAP6JrR2O5M70m9gPu9G5UWieqdN30EeRGYLY+jpZ5k4U8RhAmaMM5b7E/4b\n" +
                "FfXvZSRKpkzChvUcBtGaJq8/gCnXPidPCwHck/AUesmBS3GzS93RU6Q32Yh3h49F\n" +
                "M8xbszNAr163+cAPh8tn2uhcePi2zyYA5UAroQttWxcftpdm/XPAFpVKznBmiK0K\n" +
                "1EGSKRLrgcSxMdAd+QIDAQABo4ICoTCCAp0wHwYDVR0jBBgwFoAUpYz+MszrDyzU\n" +
                "GcYIuAAkiF3DxbcwHQYDVR0OBBYEFO8azY8olddHMH3opk7NXrRX8zChMBwGA1Ud\n" +
                "EQQVMBOCEWtvbnRvLmJpdy1iYW5rLmRlMA4GA1UdDwEB/wQEAwIFoDAdBgNVHSUE\n" +
                "FjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwOwYDVR0fBDQwMjAwoC6gLIYqaHR0cDov\n" +
                "L2NkcC50aGF3dGUuY29tL1RoYXd0ZVRMU1JTQUNBRzEuY3JsMEwGA1UdIARFMEMw\n" +
                "NwYJYIZIAYb9bAECMCowKAYIKwYBBQUHAgEWHGh0dHBzOi8vd3d3LmRpZ2ljZXJ0\n" +
                "LmNvbS9DUFMwCAYGZ4EMAQIBMHAGCCsGAQUFBwEBBGQwYjAkBggrBgEFBQcwAYYY\n" +
                "aHR0cDovL3N0YXR1cy50aGF3dGUuY29tMDoGCCsGAQUFBzAChi5odHRwOi8vY2Fj\n" +
                "ZXJ0cy50aGF3dGUuY29tL1RoYXd0ZVRMU1JTQUNBRzEuY3J0MAkGA1UdEwQCMAAw\n" +
                "ggEEBgorBgEEAdZ5AgQCBIH1BIHyAPAAdgCkuQmQtBhYFIe7E6LMZ3AKPDWYBPkb\n" +
                "37jjd80OyA3cEAAAAWK+d39TAAAEAwBHMEUCIQDWKq2c8BHF+MvrOtJL26x+KYCK\n" +
                "idNCAncjFq1clU0TvQIgcne2NjYcmfJzA5Xz6tGfegTZuE038aKbgCDSn9uWAGoA\n" +
                "dgBvU3asMfAxGdiZAKRRFf93FRwR2QLBACkGjbIImjfZEwAAAWK+d4DcAAAEAwBH\n" +
                "MEUCIQDgBkltVchmN8uDRP0lSz550zd6mTPNitt+IOz6zsiQaQIgHFIdtYDq6p0k\n" +
                "0cNJfjwmhZOR8oK3MQy7xKo82m74OtowDQYJKoZIhvcNAQELBQADggEBADbtIDlC\n" +
                "3sb0bHVWep1Khj2GT8GkXxJkyUZMeXg8A4IppMdRPftb2doJOz48XD11i5uHlnLq\n" +
                "JUP5o4nKWuYRaJSbWqwPCVN2RIBNTPSKy3dwK7rCl/dzx2a67NCBIC+G3yVH0XOw\n" +
                "A2/pjOi79s7SMTlotr9I+tzX1iIcZfBYiN7fRrvbd+JRzWv2WvReCCgcC6iGe1e6\n" +
                "ad/PKbyO2TY/9dxu22gLbTU9dcWa3/IDCubjO0jPWiEOh1vinbKoN73doKruCGBE\n" +
                "5xCNNKWBr89+hIemM++/W64nZC6L13kw6Wr+g6/BcSOB4gbmJeXxLDqoBJuNhzBA\n" +
                "GaixQyurlru++Zc=\n" +
                "-----END CERTIFICATE-----").getBytes(StandardCharsets.UTF_8);
    }
}
