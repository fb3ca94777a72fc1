/*
 * Holds one account's service endpoints and two flags, read from the static preferences store
 * under keys that buildKey makes from a name plus the account id. The constructor loads every
 * value at once: absent URLs and versions become null, fullConnectionFlowRequired defaults to true
 * and autoMessagesEnabled to false. isReady tells whether the eight required endpoints are all
 * known. updateValue and setFullConnectionFlowRequired change a field in memory and also write it
 * back through PreferencesManager with the account id.
 */
package conversation;

import auth.PreferencesManager;

import java.util.HashMap;

public class AccountConfig {
  /**
   * Fixed for the object's life; every read and write below is scoped by it.
   */
  public final String accountId;

  public String msgHistUrl;
  public String acCdnDomain;
  public String leCdnDomain;
  public String tokenizerUrl;
  public String idpUrl;
  public String pusherUrl;
  public String fenratecUrl;
  public String eventManagerUrl;
  public String asyncMessagingEntUrl;
  public String swiftUrl;
  public String acCdnVersion;
  public String leCdnVersion;
  /**
   * Defaults to true when never stored, so a new account takes the full flow until set otherwise.
   */
  public boolean fullConnectionFlowRequired;
  public boolean autoMessagesEnabled;

  public AccountConfig(String accountId) {
    this.accountId = accountId;
    PreferencesManager preferencesManager = PreferencesManager.getInstance();
    // Each read uses buildKey(name, accountId); a key with no stored value leaves the field null.
    asyncMessagingEntUrl = PreferencesManager.preferences.getString(
        preferencesManager.buildKey("asyncMessagingEnt", accountId), null);
    preferencesManager = PreferencesManager.getInstance();
    tokenizerUrl = PreferencesManager.preferences.getString(preferencesManager.buildKey("tokenizer", accountId),
        null);
    preferencesManager = PreferencesManager.getInstance();
    idpUrl = PreferencesManager.preferences.getString(preferencesManager.buildKey("idp", accountId), null);
    preferencesManager = PreferencesManager.getInstance();
    pusherUrl = PreferencesManager.preferences.getString(preferencesManager.buildKey("pusher", accountId), null);
    preferencesManager = PreferencesManager.getInstance();
    acCdnDomain = PreferencesManager.preferences.getString(preferencesManager.buildKey("acCdnDomain", accountId),
        null);
    preferencesManager = PreferencesManager.getInstance();
    leCdnDomain = PreferencesManager.preferences.getString(preferencesManager.buildKey("leCdnDomain", accountId), null);
    preferencesManager = PreferencesManager.getInstance();
    fenratecUrl = PreferencesManager.preferences.getString(preferencesManager.buildKey("fenratec", accountId), null);
    preferencesManager = PreferencesManager.getInstance();
    swiftUrl = PreferencesManager.preferences.getString(preferencesManager.buildKey("swift", accountId), null);
    preferencesManager = PreferencesManager.getInstance();
    msgHistUrl = PreferencesManager.preferences.getString(preferencesManager.buildKey("msgHist", accountId), null);
    preferencesManager = PreferencesManager.getInstance();
    eventManagerUrl = PreferencesManager.preferences.getString(preferencesManager.buildKey("eventManager", accountId),
        null);
    preferencesManager = PreferencesManager.getInstance();
    // The version keys use different names from the endpoint keys and have no case in updateValue,
    // so they change only on a new instance.
    acCdnVersion = PreferencesManager.preferences
        .getString(preferencesManager.buildKey("ac_cdn_version_key", accountId), null);
    preferencesManager = PreferencesManager.getInstance();
    leCdnVersion = PreferencesManager.preferences
        .getString(preferencesManager.buildKey("le_cdn_version_key", accountId), null);
    preferencesManager = PreferencesManager.getInstance();
    fullConnectionFlowRequired = PreferencesManager.preferences
        .getBoolean(preferencesManager.buildKey("full_connection_flow_required_key", accountId), true);
    preferencesManager = PreferencesManager.getInstance();
    autoMessagesEnabled = PreferencesManager.preferences
        .getBoolean(preferencesManager.buildKey("auto_messages_enabled_key", accountId), false);
  }

  /**
   * eventManagerUrl, swiftUrl and the version fields are not required; one null among the eight
   * listed endpoints makes this false.
   */
  public boolean isReady() {
    return asyncMessagingEntUrl != null
        && tokenizerUrl != null
        && idpUrl != null
        && pusherUrl != null
        && acCdnDomain != null
        && leCdnDomain != null
        && fenratecUrl != null
        && msgHistUrl != null;
  }

  public void setFullConnectionFlowRequired(boolean fullConnectionFlowRequired) {
    // The field is set before it is stored, so this instance sees the new value even if the write
    // is slow.
    this.fullConnectionFlowRequired = fullConnectionFlowRequired;
    PreferencesManager.getInstance().putBoolean("full_connection_flow_required_key",
        accountId, fullConnectionFlowRequired);
  }

  // Stores the new value for the key; returns true only if it differs from a known previous value.
  public final boolean updateValue(HashMap<String, String> configMap, String key, String rhs) {
    boolean updated = false;
    // lhs is the incoming value from the map and rhs the caller's previous value.
    String lhs = configMap.get(key);
    // A missing key, or one mapped to null, stores nothing, changes no field and returns false.
    if (lhs != null) {
      PreferencesManager.getInstance().putString(key, accountId, lhs);
      // Example: previous "x", new "y" gives true; previous "x", new "x" gives false; a null
      // previous gives false even though the new value was stored.
      updated = rhs != null && !lhs.equals(rhs);
      switch (key) {
        case "msgHist":
          msgHistUrl = lhs;
          break;
        case "acCdnDomain":
          acCdnDomain = lhs;
          break;
        case "leCdnDomain":
          leCdnDomain = lhs;
          break;
        case "idp":
          idpUrl = lhs;
          break;
        case "tokenizer":
          tokenizerUrl = lhs;
          break;
        case "pusher":
          pusherUrl = lhs;
          break;
        case "fenratec":
          fenratecUrl = lhs;
          break;
        case "eventManager":
          eventManagerUrl = lhs;
          break;
        case "swift":
          swiftUrl = lhs;
          break;
        case "asyncMessagingEnt":
          asyncMessagingEntUrl = lhs;
          break;
        // Keys with no field, such as the CDN version keys, are still stored above but leave every
        // field unchanged.
        default:
          break;
      }
    }

    return updated;
  }
}
