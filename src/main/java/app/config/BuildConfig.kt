package app.config

object BuildConfig {
    const val VERSION_NAME = "1.0"
    /** X.509 RSA public key (Base64 DER) with which API requests carry the encrypted send time. */
    const val PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkjF+I6KRggNDmmrxJ+RG2JiiwZYRRbAbyRxkGX3nV7C6wPBx3+34LsWTQhglCSdjAQaSjitFiqmwhRft3SnqrBHuHk+9KU2QAiRJmVGmKTP+Eph7IKR3dZpqDTMN2RzZ1VABunjrG7icbNsCS/Ga3/ntAkISpJKIrOBLQ4zsrdiSy9v+woY280qYLo6n/aoqmpXSKZxKoo86vxZmQLgfGoXv8HCbT0/0C5166wg2p0Xqhoby1sywxHlp/CyNv71GFaHlcyzeBzzPXRJdIvXIu75SC//NhmJCFX4AwwrXjtRDeXhgsxY9Q3Hcgs+OxFNAjnXH9EgbJmOMDuDAqFyieQIDAQAB"
}
