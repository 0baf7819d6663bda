package vpn.callbacks

/** What the password dialog answers to (CredentialsSaveListener's target). */
interface VpnCallback
