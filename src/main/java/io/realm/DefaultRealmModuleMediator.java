/*
 * Dispatches Realm persistence work for a fixed set of 32 model classes: most methods compare the
 * Class they are given, or the object's own class, against each model in turn and either handle it
 * inline or hand it to that model's proxy helper, throwing getMissingProxyClassException when
 * nothing matches. copyOrUpdate writes an object graph into a Realm through OsObjectBuilder, n
 * writes one through direct Table native calls and returns row keys, and createDetachedCopy turns
 * a managed graph back into plain instances; each takes a caller-owned identity cache so an object
 * met twice maps to one row or one copy. Proxies built inline get their row through the
 * thread-local RealmObjectContext held in BaseRealm.j, which is filled just before each
 * constructor call and cleared right after. The remaining methods answer schema questions: name
 * lookups in both directions, column info, expected schema info, primary keys and embedded status.
 */
package io.realm;

import com.jalvador.converged.model.evdedex.EvdeDexMessage;
import com.jalvador.converged.model.login.MobileAuthData;
import com.jalvador.converged.model.login.OAuthToken;
import com.jalvador.converged.model.mobile.balance.Addon;
import com.jalvador.converged.model.mobile.balance.AddonParamMap;
import com.jalvador.converged.model.mobile.balance.AddonParamsMap;
import com.jalvador.converged.model.mobile.balance.Allowance;
import com.jalvador.converged.model.mobile.balance.AllowanceInfo;
import com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap;
import com.jalvador.converged.model.mobile.balance.AllowanceType;
import com.jalvador.converged.model.mobile.balance.Balance;
import com.jalvador.converged.model.mobile.balance.ContractDetails;
import com.jalvador.converged.model.mobile.balance.FmcOffer;
import com.jalvador.converged.model.mobile.balance.MANotification;
import com.jalvador.converged.model.mobile.balance.MASubscriber;
import com.jalvador.converged.model.mobile.balance.TariffDetail;
import com.jalvador.converged.model.mobile.balance.TariffDetails;
import com.jalvador.converged.model.mobile.balance.ThresholdInfo;
import com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap;
import com.jalvador.converged.model.mobile.capping.BlankApiSuccess;
import com.jalvador.converged.model.mobile.capping.Cap;
import com.jalvador.converged.model.mobile.capping.SpendCap;
import com.jalvador.converged.model.mobile.cardinfo.CardInfo;
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse;
import com.jalvador.converged.model.mobile.offerings.Contract;
import com.jalvador.converged.model.mobile.offerings.Offering;
import com.jalvador.converged.model.mobile.offerings.OfferingId;
import com.jalvador.converged.model.mobile.offerings.OfferingsResponse;
import com.jalvador.converged.model.mobile.offerings.PrimaryOffering;
import com.jalvador.converged.model.mobile.offerings.UserChoiceOffering;
import com.jalvador.converged.model.mobile.spendcap.SpendCapEntry;
import com.jalvador.converged.model.mobile.topup.TopUpResponse;

import io.realm.annotations.RealmModule;
import io.realm.exceptions.RealmException;
import io.realm.internal.ModuleMediator;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The class is package-private, so code outside io.realm can only reach it through a
 * ModuleMediator reference; it has no instance fields, and all its answers come from the fixed
 * branches below.
 */
@RealmModule
class DefaultRealmModuleMediator extends ModuleMediator {

    /**
     * Unmodifiable set of every model this mediator serves, built once in the static block;
     * getModelClasses hands out this same instance, so callers share it and any add or remove on
     * it throws UnsupportedOperationException. Its iteration order follows HashSet hashing, not
     * the order of the add calls below.
     */
    public static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The initial capacity of 32 equals the number of add calls that follow; a new model needs
        // its own add here and a branch in every dispatching method, or most of them will throw
        // getMissingProxyClassException for it.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(32);
        modelClasses.add(com.jalvador.converged.model.login.OAuthToken.class);
        modelClasses.add(com.jalvador.converged.model.login.MobileAuthData.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.MASubscriber.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.ThresholdInfo.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.MANotification.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.AllowanceType.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.TariffDetail.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.AddonParamMap.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.AddonParamsMap.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.AllowanceInfo.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.TariffDetails.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.ContractDetails.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.Balance.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.Allowance.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.Addon.class);
        modelClasses.add(com.jalvador.converged.model.mobile.balance.FmcOffer.class);
        modelClasses.add(com.jalvador.converged.model.mobile.offerings.Offering.class);
        modelClasses.add(com.jalvador.converged.model.mobile.offerings.UserChoiceOffering.class);
        modelClasses.add(com.jalvador.converged.model.mobile.offerings.OfferingId.class);
        modelClasses.add(com.jalvador.converged.model.mobile.offerings.Contract.class);
        modelClasses.add(com.jalvador.converged.model.mobile.offerings.OfferingsResponse.class);
        modelClasses.add(com.jalvador.converged.model.mobile.offerings.PrimaryOffering.class);
        modelClasses.add(com.jalvador.converged.model.mobile.capping.Cap.class);
        modelClasses.add(com.jalvador.converged.model.mobile.capping.SpendCap.class);
        modelClasses.add(com.jalvador.converged.model.mobile.capping.BlankApiSuccess.class);
        modelClasses.add(com.jalvador.converged.model.mobile.cardinfo.CardInfo.class);
        modelClasses.add(com.jalvador.converged.model.mobile.spendcap.SpendCapEntry.class);
        modelClasses.add(com.jalvador.converged.model.mobile.oauth.MobileTokenResponse.class);
        modelClasses.add(com.jalvador.converged.model.mobile.topup.TopUpResponse.class);
        modelClasses.add(com.jalvador.converged.model.evdedex.EvdeDexMessage.class);
        // Only the unmodifiable wrapper is stored; modelClasses stays a local of the static block,
        // so no code can change the contents after class initialization.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Returns the managed counterpart of obj in realm, writing it as a new row or, when update is
     * true and a row already has its primary key, onto that row. OAuthToken, MobileAuthData and
     * Balance are handled inline; every other model passes realm, its column info, obj, update,
     * cache and flags to its proxy helper and returns the helper's result cast to E. cache maps
     * each source object to the proxy made for it during this call, so the same object reached
     * twice yields one managed copy.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // OAuthToken is keyed by access_token in column e; the steps below (ownership check, cache
        // lookup, key lookup, then update or insert through OsObjectBuilder) are repeated for
        // MobileAuthData and Balance with their own columns.
        if (clazz.equals(com.jalvador.converged.model.login.OAuthToken.class)) {
            RealmSchema schema = realm.k;
            // Every read of schema.g in this file comes right after a() on the same schema object,
            // here and before each nested column-info lookup; a new branch should keep that
            // pairing.
            schema.a();
            // The cast to the OAuthToken proxy's a_2 type gives typed access to the column keys e
            // through i used by the key lookup and by both builder paths.
            com_jalvador_converged_model_login_OAuthTokenRealmProxy.a_2 columnInfo = (com_jalvador_converged_model_login_OAuthTokenRealmProxy.a_2) schema.g.a(OAuthToken.class);
            OAuthToken token = (OAuthToken) obj;
            // reading the schema info makes sure the proxy class is initialized
            OsObjectSchemaInfo expectedInfo = com_jalvador_converged_model_login_OAuthTokenRealmProxy.a;
            // Only a live proxy can stop here; an unmanaged OAuthToken or a frozen proxy skips the
            // checks and is copied by the code below like any new data.
            if (token instanceof RealmObjectProxy && !RealmObject.isFrozen(token)) {
                RealmObjectProxy tokenProxy = (RealmObjectProxy) token;
                // A proxy whose d().e holds no BaseRealm also skips both checks and is copied.
                if (tokenProxy.d().e != null) {
                    BaseRealm otherRealm = tokenProxy.d().e;
                    // Different b values on the two BaseRealm instances end the call with
                    // IllegalArgumentException before anything is written; the message states the
                    // cross-thread case this comparison rejects.
                    if (otherRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    // Equal c.c values return the object itself, so nothing is written; a proxy
                    // whose c.c differs but whose b matches falls through and is copied as data.
                    if (otherRealm.c.c.equals(realm.c.c)) {
                        return clazz.cast(token);
                    }
                }
            }
            ThreadLocal objectContexts = BaseRealm.j;
            // This RealmObjectContext belongs to the current thread and is shared with every other
            // proxy construction on it, so each value placed on it below is cleared before the
            // branch returns.
            BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) objectContexts.get();
            // A hit means this same source object was already turned into a proxy earlier in the
            // call, so that proxy is returned and no second row is written or updated.
            RealmObjectProxy cachedRealmObject = cache.get(token);
            if (cachedRealmObject != null) {
                token = (OAuthToken) cachedRealmObject;
            } else {
                // canUpdate starts as the caller's flag and drops to false when no row carries the
                // key, so an update request for an absent key becomes an insert.
                boolean canUpdate = update;
                com_jalvador_converged_model_login_OAuthTokenRealmProxy realmObjectCopy;
                if (canUpdate) {
                    Table table = realm.k.g(OAuthToken.class);
                    long pkColumnKey = columnInfo.e;
                    String primaryKeyValue = token.realmGet$access_token();
                    long objKey;
                    // A null access_token goes to table.d and any other value to table.e, with
                    // pkColumnKey as the column; both results are judged only by the -1L test
                    // below.
                    if (primaryKeyValue == null) {
                        objKey = table.d(pkColumnKey);
                    } else {
                        objKey = table.e(pkColumnKey, primaryKeyValue);
                    }
                    // Any result other than -1L selects the existing row. Example: update is true
                    // and access_token is "abc"; if the lookup returns -1L, canUpdate becomes
                    // false, realmObjectCopy stays null and the token is inserted as a new row.
                    if (objKey != -1L) {
                        try {
                            UncheckedRow row = table.n(objKey);
                            List<String> excludeFields = Collections.emptyList();
                            // The matched row, column info, false flag and empty exclude list are
                            // placed on the context immediately before the proxy constructor runs;
                            // the finally clears them even if construction or cache.put throws.
                            objectContext.a = realm;
                            objectContext.b = row;
                            objectContext.c = columnInfo;
                            objectContext.d = false;
                            objectContext.e = excludeFields;
                            realmObjectCopy = new com_jalvador_converged_model_login_OAuthTokenRealmProxy();
                            // The new proxy is cached under the source object before the builder
                            // writes any field, so from here on the cache already answers for this
                            // token.
                            cache.put(token, realmObjectCopy);
                        } finally {
                            objectContext.clear();
                        }
                    } else {
                        // realmObjectCopy is given null here and in the outer else so Java's
                        // definite-assignment rule is met on every route; it is read only while
                        // canUpdate is still true.
                        canUpdate = false;
                        realmObjectCopy = null;
                    }
                } else {
                    realmObjectCopy = null;
                }
                // Update path: all five columns, key included, are handed to a fresh
                // OsObjectBuilder for the table, and builder.v() is called once after the last
                // one.
                if (canUpdate) {
                    Table table = realm.k.g(OAuthToken.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    // The column keys here match those the n method writes for OAuthToken, with e
                    // as access_token in both, so the two write paths must change together when a
                    // column changes.
                    builder.o(columnInfo.e, token.realmGet$access_token());
                    builder.o(columnInfo.f, token.realmGet$refresh_token());
                    builder.o(columnInfo.g, token.realmGet$id_token());
                    // expires_in goes through builder.b and mobileAuth through builder.a, while
                    // the three token strings use builder.o; the insert path uses the same
                    // pairing.
                    builder.b(columnInfo.h, token.realmGet$expires_in());
                    builder.a(columnInfo.i, token.realmGet$mobileAuth());
                    // builder.v() comes only after all five columns are set; the proxy it precedes
                    // was already built while the context held the matched row.
                    builder.v();
                    // realmObjectCopy cannot be null here, because canUpdate survives as true only
                    // on the route that built the proxy for the matched row.
                    token = realmObjectCopy;
                } else {
                    // Insert path, reached when update was false or when no row matched the key;
                    // the cache is consulted again so a source already copied returns its proxy
                    // instead of a second row.
                    RealmObjectProxy cachedCopy = cache.get(token);
                    if (cachedCopy != null) {
                        token = (OAuthToken) cachedCopy;
                    } else {
                        // The builder gets the same five columns as on the update path, but
                        // builder.t() then yields the UncheckedRow for the new object.
                        Table table = realm.k.g(OAuthToken.class);
                        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                        builder.o(columnInfo.e, token.realmGet$access_token());
                        builder.o(columnInfo.f, token.realmGet$refresh_token());
                        builder.o(columnInfo.g, token.realmGet$id_token());
                        builder.b(columnInfo.h, token.realmGet$expires_in());
                        builder.a(columnInfo.i, token.realmGet$mobileAuth());
                        // The row returned here is the one placed on the thread-local context for
                        // the new proxy below.
                        UncheckedRow row = builder.t();
                        BaseRealm.RealmObjectContext newObjectContext = (BaseRealm.RealmObjectContext) objectContexts.get();
                        RealmSchema newSchema = realm.k;
                        newSchema.a();
                        // Column info is fetched from the schema again, through the same a() then
                        // g pairing, and held under the ug.c_2 type the context takes.
                        ug.c_2 newColumnInfo = newSchema.g.a(OAuthToken.class);
                        List<String> excludeFields = Collections.emptyList();
                        newObjectContext.a = realm;
                        newObjectContext.b = row;
                        newObjectContext.c = newColumnInfo;
                        newObjectContext.d = false;
                        newObjectContext.e = excludeFields;
                        com_jalvador_converged_model_login_OAuthTokenRealmProxy managedCopy = new com_jalvador_converged_model_login_OAuthTokenRealmProxy();
                        // Clearing straight after the constructor returns empties the thread-local
                        // before cache.put and the return, so nothing of this row stays on it.
                        newObjectContext.clear();
                        // Caching managedCopy under the original token lets later visits of the
                        // same source in this call take one of the cache hits above.
                        cache.put(token, managedCopy);
                        token = managedCopy;
                    }
                }
            }
            // clazz.cast throws ClassCastException if the object is not an instance of clazz; on
            // the cache-hit route it returns whatever proxy was cached for this source.
            return clazz.cast(token);
        } else if (clazz.equals(com.jalvador.converged.model.login.MobileAuthData.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            x1_2.a_2 columnInfo = (x1_2.a_2) schema.g.a(MobileAuthData.class);
            MobileAuthData data = (MobileAuthData) obj;
            OsObjectSchemaInfo expectedInfo = x1_2.c;
            // The same ownership rules apply: only a live, non-frozen proxy with a BaseRealm
            // attached can stop early, by throwing on a b mismatch or by returning itself when c.c
            // matches.
            if (data instanceof RealmObjectProxy && !RealmObject.isFrozen(data)) {
                RealmObjectProxy dataProxy = (RealmObjectProxy) data;
                if (dataProxy.d().e != null) {
                    BaseRealm otherRealm = dataProxy.d().e;
                    if (otherRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.c.c.equals(realm.c.c)) {
                        return clazz.cast(data);
                    }
                }
            }
            ThreadLocal objectContexts = BaseRealm.j;
            BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) objectContexts.get();
            // A source copied earlier in this call returns its cached proxy, and the key lookup
            // below is skipped.
            RealmObjectProxy cachedRealmObject = cache.get(data);
            if (cachedRealmObject != null) {
                data = (MobileAuthData) cachedRealmObject;
            } else {
                // As for OAuthToken, canUpdate begins as update and falls to false when msisdn has
                // no row.
                boolean canUpdate = update;
                x1_2 realmObjectCopy;
                if (canUpdate) {
                    Table table = realm.k.g(MobileAuthData.class);
                    // Column f, not e, is the key column for this model, and the n method uses
                    // columnInfo.f for msisdn too.
                    long pkColumnKey = columnInfo.f;
                    String primaryKeyValue = data.realmGet$msisdn();
                    long objKey;
                    if (primaryKeyValue == null) {
                        objKey = table.d(pkColumnKey);
                    } else {
                        objKey = table.e(pkColumnKey, primaryKeyValue);
                    }
                    // Example: update is true and msisdn is null; table.d decides, and a -1L
                    // result sends this object to the insert path even though an update was asked
                    // for.
                    if (objKey != -1L) {
                        try {
                            UncheckedRow row = table.n(objKey);
                            List<String> excludeFields = Collections.emptyList();
                            objectContext.a = realm;
                            objectContext.b = row;
                            objectContext.c = columnInfo;
                            objectContext.d = false;
                            objectContext.e = excludeFields;
                            // The proxy for the matched row is made while the context holds it,
                            // then cached under the source; the finally below clears the context
                            // either way.
                            realmObjectCopy = new x1_2();
                            cache.put(data, realmObjectCopy);
                        } finally {
                            objectContext.clear();
                        }
                    } else {
                        canUpdate = false;
                        realmObjectCopy = null;
                    }
                } else {
                    realmObjectCopy = null;
                }
                // All eight columns, msisdn included, are given to the builder for the matched
                // row; values that are null on data are passed as null, with no test here.
                if (canUpdate) {
                    Table table = realm.k.g(MobileAuthData.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.o(columnInfo.e, data.realmGet$stateCode());
                    builder.o(columnInfo.f, data.realmGet$msisdn());
                    builder.o(columnInfo.g, data.realmGet$clientIP());
                    builder.o(columnInfo.h, data.realmGet$provider());
                    builder.o(columnInfo.i, data.realmGet$token());
                    builder.o(columnInfo.j, data.realmGet$version());
                    builder.o(columnInfo.k, data.realmGet$errorID());
                    builder.o(columnInfo.l, data.realmGet$origin());
                    builder.v();
                    // data now refers to the proxy for the matched row, non-null because canUpdate
                    // is still true only after that proxy was built.
                    data = realmObjectCopy;
                } else {
                    // Insert path for MobileAuthData, taken when update was false or the key had
                    // no row.
                    RealmObjectProxy cachedCopy = cache.get(data);
                    if (cachedCopy != null) {
                        data = (MobileAuthData) cachedCopy;
                    } else {
                        // The insert builder receives the same eight columns as the update
                        // builder; only the closing call differs, builder.t() here against
                        // builder.v() there.
                        Table table = realm.k.g(MobileAuthData.class);
                        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                        builder.o(columnInfo.e, data.realmGet$stateCode());
                        builder.o(columnInfo.f, data.realmGet$msisdn());
                        builder.o(columnInfo.g, data.realmGet$clientIP());
                        builder.o(columnInfo.h, data.realmGet$provider());
                        builder.o(columnInfo.i, data.realmGet$token());
                        builder.o(columnInfo.j, data.realmGet$version());
                        builder.o(columnInfo.k, data.realmGet$errorID());
                        builder.o(columnInfo.l, data.realmGet$origin());
                        // The row from builder.t() is put on the context before the x1_2 proxy is
                        // constructed, and the context is cleared right after.
                        UncheckedRow row = builder.t();
                        BaseRealm.RealmObjectContext newObjectContext = (BaseRealm.RealmObjectContext) objectContexts.get();
                        RealmSchema newSchema = realm.k;
                        newSchema.a();
                        ug.c_2 newColumnInfo = newSchema.g.a(MobileAuthData.class);
                        List<String> excludeFields = Collections.emptyList();
                        newObjectContext.a = realm;
                        newObjectContext.b = row;
                        newObjectContext.c = newColumnInfo;
                        newObjectContext.d = false;
                        newObjectContext.e = excludeFields;
                        x1_2 managedCopy = new x1_2();
                        newObjectContext.clear();
                        // The source maps to its new proxy from here on, so another visit in this
                        // call takes the cache hit instead of inserting again.
                        cache.put(data, managedCopy);
                        data = managedCopy;
                    }
                }
            }
            // Returns whichever proxy the cache hit, the update path or the insert path left in
            // data.
            return clazz.cast(data);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MASubscriber.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // MASubscriber is copied by w2_2.a with the caller's update, cache and flags; the
            // column info is cast to w2_2.a_2, so it must come from the MASubscriber schema entry
            // or the cast throws ClassCastException.
            return clazz.cast(w2_2.a(realm, (w2_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.MASubscriber.class), (com.jalvador.converged.model.mobile.balance.MASubscriber) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfo.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // ThresholdInfo goes to e3_2.a, the same helper the Balance branch calls for its
            // thresholdInfo link, so a direct copy and a nested one use one helper.
            return clazz.cast(e3_2.a(realm, (e3_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.ThresholdInfo.class), (com.jalvador.converged.model.mobile.balance.ThresholdInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MANotification.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // MANotification is in hasPrimaryKeyImpl's list, but this branch does no key lookup of
            // its own and only forwards the update flag to u2_2.a.
            return clazz.cast(u2_2.a(realm, (u2_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.MANotification.class), (com.jalvador.converged.model.mobile.balance.MANotification) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceType.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // AllowanceType is absent from hasPrimaryKeyImpl's list, yet the update flag is still
            // forwarded to m2_2.a unchanged.
            return clazz.cast(m2_2.a(realm, (m2_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.AllowanceType.class), (com.jalvador.converged.model.mobile.balance.AllowanceType) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetail.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            return clazz.cast(y2_2.a(realm, (y2_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.TariffDetail.class), (com.jalvador.converged.model.mobile.balance.TariffDetail) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamMap.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // AddonParamMap and AddonParamsMap use different helpers, a2_2 and c2_2; the model
            // names differ by one letter, so check the class literal when editing either branch.
            return clazz.cast(a2_2.a(realm, (a2_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.AddonParamMap.class), (com.jalvador.converged.model.mobile.balance.AddonParamMap) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamsMap.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            return clazz.cast(c2_2.a(realm, (c2_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.AddonParamsMap.class), (com.jalvador.converged.model.mobile.balance.AddonParamsMap) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfo.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // AllowanceInfo goes to i2_2.a, which the Balance branch also calls for its
            // allowanceInfo link with the same cache.
            return clazz.cast(i2_2.a(realm, (i2_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.AllowanceInfo.class), (com.jalvador.converged.model.mobile.balance.AllowanceInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetails.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // TariffDetails uses a3_2.a, also called by the Balance branch for its tariffDetails
            // link; TariffDetail, without the s, uses y2_2.a above.
            return clazz.cast(a3_2.a(realm, (a3_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.TariffDetails.class), (com.jalvador.converged.model.mobile.balance.TariffDetails) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ContractDetails.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // ContractDetails uses q2_2.a, the helper Balance calls for its contractDetails link.
            return clazz.cast(q2_2.a(realm, (q2_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.ContractDetails.class), (com.jalvador.converged.model.mobile.balance.ContractDetails) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // AllowanceInfoAllowancesMap is copied by g2_2.a; the nested lookup and cast follow
            // the same rule as the other delegating branches.
            return clazz.cast(g2_2.a(realm, (g2_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap.class), (com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Balance.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // The column info cast to o2_2.a_2 supplies column keys e through Q, each used on both
            // write paths below.
            o2_2.a_2 columnInfo = (o2_2.a_2) schema.g.a(Balance.class);
            Balance balance = (Balance) obj;
            OsObjectSchemaInfo expectedInfo = o2_2.i;
            if (balance instanceof RealmObjectProxy && !RealmObject.isFrozen(balance)) {
                RealmObjectProxy balanceProxy = (RealmObjectProxy) balance;
                if (balanceProxy.d().e != null) {
                    BaseRealm otherRealm = balanceProxy.d().e;
                    if (otherRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    // A c.c match returns the balance itself, so none of its links or lists are
                    // walked.
                    if (otherRealm.c.c.equals(realm.c.c)) {
                        return clazz.cast(balance);
                    }
                }
            }
            ThreadLocal objectContexts = BaseRealm.j;
            BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) objectContexts.get();
            // A cache hit skips the whole graph walk, so nested objects of a balance already
            // copied in this call are not visited a second time through it.
            RealmObjectProxy cachedRealmObject = cache.get(balance);
            if (cachedRealmObject != null) {
                balance = (Balance) cachedRealmObject;
            } else {
                // canUpdate ends true only when update was requested and a row with this msisdn
                // exists; it copies update in two branches and is false when the key had no row.
                boolean canUpdate;
                o2_2 realmObjectCopy;
                if (update) {
                    Table table = realm.k.g(Balance.class);
                    long pkColumnKey = columnInfo.i;
                    String primaryKeyValue = balance.realmGet$msisdn();
                    long objKey;
                    if (primaryKeyValue == null) {
                        objKey = table.d(pkColumnKey);
                    } else {
                        objKey = table.e(pkColumnKey, primaryKeyValue);
                    }
                    // Any key other than -1L means a Balance row with this msisdn exists, and its
                    // proxy becomes the result of the update path.
                    if (objKey != -1L) {
                        try {
                            UncheckedRow row = table.n(objKey);
                            List<String> excludeFields = Collections.emptyList();
                            objectContext.a = realm;
                            objectContext.b = row;
                            objectContext.c = columnInfo;
                            objectContext.d = false;
                            objectContext.e = excludeFields;
                            realmObjectCopy = new o2_2();
                            // Caching before the builder runs means the nested helpers called
                            // below already receive a cache that maps this balance to its proxy.
                            cache.put(balance, realmObjectCopy);
                        } finally {
                            objectContext.clear();
                        }
                        canUpdate = update;
                    } else {
                        // No row for this msisdn: the insert path below takes over, so an update
                        // request for an unknown number creates a Balance.
                        canUpdate = false;
                        realmObjectCopy = null;
                    }
                } else {
                    canUpdate = update;
                    realmObjectCopy = null;
                }
                // Update path: every column is given to one builder in column order, with model
                // lists and links first resolved to managed objects, and builder.v() is called
                // once at the end.
                if (canUpdate) {
                    Table table = realm.k.g(Balance.class);
                    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                    builder.o(columnInfo.e, balance.realmGet$version());
                    builder.o(columnInfo.f, balance.realmGet$stateCode());
                    builder.o(columnInfo.g, balance.realmGet$errorID());
                    builder.o(columnInfo.h, balance.realmGet$origin());
                    builder.o(columnInfo.i, balance.realmGet$msisdn());
                    builder.o(columnInfo.j, balance.realmGet$clientIP());
                    builder.o(columnInfo.k, balance.realmGet$token());
                    builder.o(columnInfo.l, balance.realmGet$username());
                    // A null subscribers list is handed to builder.m as an empty RealmList, the
                    // same value a list with no elements produces.
                    RealmList<MASubscriber> subscribers = balance.realmGet$subscribers();
                    if (subscribers != null) {
                        RealmList<MASubscriber> managedSubscribers = new RealmList<>();
                        // Each element becomes its cached proxy or a fresh copy from w2_2.a with
                        // update forced to true, whatever the caller passed. Example: subscribers
                        // [s1, s2] with only s1 cached gives [proxy of s1, new copy of s2], order
                        // kept.
                        for (int index = 0; index < subscribers.size(); index++) {
                            MASubscriber subscriber = subscribers.get(index);
                            MASubscriber cachedSubscriber = (MASubscriber) cache.get(subscriber);
                            if (cachedSubscriber != null) {
                                managedSubscribers.add(cachedSubscriber);
                            } else {
                                RealmSchema itemSchema = realm.k;
                                itemSchema.a();
                                managedSubscribers.add(w2_2.a(realm, (w2_2.a_2) itemSchema.g.a(MASubscriber.class), subscriber, true, cache, flags));
                            }
                        }
                        builder.m(columnInfo.m, managedSubscribers);
                    } else {
                        builder.m(columnInfo.m, new RealmList<>());
                    }
                    builder.o(columnInfo.n, balance.realmGet$roleType());
                    builder.o(columnInfo.o, balance.realmGet$subscriberId());
                    builder.o(columnInfo.p, balance.realmGet$provider());
                    // balanceInPence uses builder.b, the same call as expires_in on OAuthToken and
                    // the two family-plan numbers further down.
                    builder.b(columnInfo.q, balance.realmGet$balanceInPence());
                    builder.a(columnInfo.r, balance.realmGet$isLow());
                    builder.a(columnInfo.s, balance.realmGet$isBarred());
                    builder.a(columnInfo.t, balance.realmGet$isSuspended());
                    // rolloverIds holds plain values, so it goes to builder.q as is instead of
                    // being resolved element by element like the model lists.
                    builder.q(columnInfo.u, balance.realmGet$rolloverIds());
                    builder.a(columnInfo.v, balance.realmGet$isFreestyle());
                    builder.o(columnInfo.w, balance.realmGet$refreshDate());
                    builder.o(columnInfo.x, balance.realmGet$refreshDays());
                    builder.o(columnInfo.y, balance.realmGet$currentMno());
                    builder.o(columnInfo.z, balance.realmGet$tariffName());
                    builder.o(columnInfo.A, balance.realmGet$tariffType());
                    builder.o(columnInfo.B, balance.realmGet$tariffId());
                    builder.o(columnInfo.C, balance.realmGet$pending());
                    builder.o(columnInfo.D, balance.realmGet$contentName());
                    builder.o(columnInfo.E, balance.realmGet$bannerName());
                    // A null allowanceInfo is recorded with OsObjectBuilder.nativeAddNull on
                    // builder.c for column F; a present one is linked to its cached proxy or to a
                    // copy made by i2_2.a with update true.
                    AllowanceInfo allowanceInfo = balance.realmGet$allowanceInfo();
                    if (allowanceInfo == null) {
                        OsObjectBuilder.nativeAddNull(builder.c, columnInfo.F);
                    } else {
                        AllowanceInfo cachedAllowanceInfo = (AllowanceInfo) cache.get(allowanceInfo);
                        if (cachedAllowanceInfo != null) {
                            builder.l(columnInfo.F, cachedAllowanceInfo);
                        } else {
                            RealmSchema itemSchema = realm.k;
                            itemSchema.a();
                            builder.l(columnInfo.F, i2_2.a(realm, (i2_2.a_2) itemSchema.g.a(AllowanceInfo.class), allowanceInfo, true, cache, flags));
                        }
                    }
                    // thresholdInfo in column G follows the same three cases: null link, cached
                    // proxy, or a new copy from e3_2.a with update true.
                    ThresholdInfo thresholdInfo = balance.realmGet$thresholdInfo();
                    if (thresholdInfo == null) {
                        OsObjectBuilder.nativeAddNull(builder.c, columnInfo.G);
                    } else {
                        ThresholdInfo cachedThresholdInfo = (ThresholdInfo) cache.get(thresholdInfo);
                        if (cachedThresholdInfo != null) {
                            builder.l(columnInfo.G, cachedThresholdInfo);
                        } else {
                            RealmSchema itemSchema = realm.k;
                            itemSchema.a();
                            builder.l(columnInfo.G, e3_2.a(realm, (e3_2.a_2) itemSchema.g.a(ThresholdInfo.class), thresholdInfo, true, cache, flags));
                        }
                    }
                    ContractDetails contractDetails = balance.realmGet$contractDetails();
                    if (contractDetails == null) {
                        OsObjectBuilder.nativeAddNull(builder.c, columnInfo.H);
                    } else {
                        ContractDetails cachedContractDetails = (ContractDetails) cache.get(contractDetails);
                        if (cachedContractDetails != null) {
                            builder.l(columnInfo.H, cachedContractDetails);
                        } else {
                            RealmSchema itemSchema = realm.k;
                            itemSchema.a();
                            builder.l(columnInfo.H, q2_2.a(realm, (q2_2.a_2) itemSchema.g.a(ContractDetails.class), contractDetails, true, cache, flags));
                        }
                    }
                    TariffDetails tariffDetails = balance.realmGet$tariffDetails();
                    if (tariffDetails == null) {
                        OsObjectBuilder.nativeAddNull(builder.c, columnInfo.I);
                    } else {
                        TariffDetails cachedTariffDetails = (TariffDetails) cache.get(tariffDetails);
                        if (cachedTariffDetails != null) {
                            builder.l(columnInfo.I, cachedTariffDetails);
                        } else {
                            RealmSchema itemSchema = realm.k;
                            itemSchema.a();
                            builder.l(columnInfo.I, a3_2.a(realm, (a3_2.a_2) itemSchema.g.a(TariffDetails.class), tariffDetails, true, cache, flags));
                        }
                    }
                    // addons in column J is resolved like subscribers, each element through its
                    // cached proxy or e2_2.a, and a null source becomes an empty list.
                    RealmList<Addon> addons = balance.realmGet$addons();
                    if (addons != null) {
                        RealmList<Addon> managedAddons = new RealmList<>();
                        for (int index = 0; index < addons.size(); index++) {
                            Addon addon = addons.get(index);
                            Addon cachedAddon = (Addon) cache.get(addon);
                            if (cachedAddon != null) {
                                managedAddons.add(cachedAddon);
                            } else {
                                RealmSchema itemSchema = realm.k;
                                itemSchema.a();
                                managedAddons.add(e2_2.a(realm, (e2_2.a_2) itemSchema.g.a(Addon.class), addon, true, cache, flags));
                            }
                        }
                        builder.m(columnInfo.J, managedAddons);
                    } else {
                        builder.m(columnInfo.J, new RealmList<>());
                    }
                    // notifications in column K follows the same rules with u2_2.a for uncached
                    // elements.
                    RealmList<MANotification> notifications = balance.realmGet$notifications();
                    if (notifications != null) {
                        RealmList<MANotification> managedNotifications = new RealmList<>();
                        for (int index = 0; index < notifications.size(); index++) {
                            MANotification notification = notifications.get(index);
                            MANotification cachedNotification = (MANotification) cache.get(notification);
                            if (cachedNotification != null) {
                                managedNotifications.add(cachedNotification);
                            } else {
                                RealmSchema itemSchema = realm.k;
                                itemSchema.a();
                                managedNotifications.add(u2_2.a(realm, (u2_2.a_2) itemSchema.g.a(MANotification.class), notification, true, cache, flags));
                            }
                        }
                        builder.m(columnInfo.K, managedNotifications);
                    } else {
                        builder.m(columnInfo.K, new RealmList<>());
                    }
                    // familyPlanSavings is a plain-value list passed whole through builder.e;
                    // familyPlanMaxMembers and familyPlanSavingPerMember are single numbers passed
                    // through builder.b.
                    builder.e(columnInfo.L, balance.realmGet$familyPlanSavings());
                    builder.b(columnInfo.M, balance.realmGet$familyPlanMaxMembers());
                    builder.b(columnInfo.N, balance.realmGet$familyPlanSavingPerMember());
                    builder.a(columnInfo.O, balance.realmGet$isVMB());
                    builder.a(columnInfo.P, balance.realmGet$isFMC());
                    // offerings in column Q holds FmcOffer objects, resolved through the cache or
                    // s2_2.a like the other three model lists.
                    RealmList<FmcOffer> offerings = balance.realmGet$offerings();
                    if (offerings != null) {
                        RealmList<FmcOffer> managedOfferings = new RealmList<>();
                        for (int index = 0; index < offerings.size(); index++) {
                            FmcOffer offer = offerings.get(index);
                            FmcOffer cachedOffer = (FmcOffer) cache.get(offer);
                            if (cachedOffer != null) {
                                managedOfferings.add(cachedOffer);
                            } else {
                                RealmSchema itemSchema = realm.k;
                                itemSchema.a();
                                managedOfferings.add(s2_2.a(realm, (s2_2.a_2) itemSchema.g.a(FmcOffer.class), offer, true, cache, flags));
                            }
                        }
                        builder.m(columnInfo.Q, managedOfferings);
                    } else {
                        builder.m(columnInfo.Q, new RealmList<>());
                    }
                    builder.v();
                    // balance now refers to the proxy for the matched row, built before the
                    // builder ran.
                    balance = realmObjectCopy;
                } else {
                    // Insert path for Balance, taken when update was false or no row had this
                    // msisdn; a cache hit still returns the earlier proxy.
                    RealmObjectProxy cachedCopy = cache.get(balance);
                    if (cachedCopy != null) {
                        balance = (Balance) cachedCopy;
                    } else {
                        Table table = realm.k.g(Balance.class);
                        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                        builder.o(columnInfo.e, balance.realmGet$version());
                        builder.o(columnInfo.f, balance.realmGet$stateCode());
                        builder.o(columnInfo.g, balance.realmGet$errorID());
                        builder.o(columnInfo.h, balance.realmGet$origin());
                        builder.o(columnInfo.i, balance.realmGet$msisdn());
                        builder.o(columnInfo.j, balance.realmGet$clientIP());
                        builder.o(columnInfo.k, balance.realmGet$token());
                        builder.o(columnInfo.l, balance.realmGet$username());
                        builder.o(columnInfo.n, balance.realmGet$roleType());
                        builder.o(columnInfo.o, balance.realmGet$subscriberId());
                        builder.o(columnInfo.p, balance.realmGet$provider());
                        builder.b(columnInfo.q, balance.realmGet$balanceInPence());
                        builder.a(columnInfo.r, balance.realmGet$isLow());
                        builder.a(columnInfo.s, balance.realmGet$isBarred());
                        builder.a(columnInfo.t, balance.realmGet$isSuspended());
                        builder.q(columnInfo.u, balance.realmGet$rolloverIds());
                        builder.a(columnInfo.v, balance.realmGet$isFreestyle());
                        builder.o(columnInfo.w, balance.realmGet$refreshDate());
                        builder.o(columnInfo.x, balance.realmGet$refreshDays());
                        builder.o(columnInfo.y, balance.realmGet$currentMno());
                        builder.o(columnInfo.z, balance.realmGet$tariffName());
                        builder.o(columnInfo.A, balance.realmGet$tariffType());
                        builder.o(columnInfo.B, balance.realmGet$tariffId());
                        builder.o(columnInfo.C, balance.realmGet$pending());
                        builder.o(columnInfo.D, balance.realmGet$contentName());
                        builder.o(columnInfo.E, balance.realmGet$bannerName());
                        builder.e(columnInfo.L, balance.realmGet$familyPlanSavings());
                        builder.b(columnInfo.M, balance.realmGet$familyPlanMaxMembers());
                        builder.b(columnInfo.N, balance.realmGet$familyPlanSavingPerMember());
                        builder.a(columnInfo.O, balance.realmGet$isVMB());
                        builder.a(columnInfo.P, balance.realmGet$isFMC());
                        // The row from builder.t() is placed on the context so the o2_2 proxy is
                        // constructed over it, and the context is cleared straight after.
                        UncheckedRow row = builder.t();
                        BaseRealm.RealmObjectContext newObjectContext = (BaseRealm.RealmObjectContext) objectContexts.get();
                        RealmSchema newSchema = realm.k;
                        newSchema.a();
                        ug.c_2 newColumnInfo = newSchema.g.a(Balance.class);
                        List<String> excludeFields = Collections.emptyList();
                        newObjectContext.a = realm;
                        newObjectContext.b = row;
                        newObjectContext.c = newColumnInfo;
                        newObjectContext.d = false;
                        newObjectContext.e = excludeFields;
                        o2_2 managedCopy = new o2_2();
                        newObjectContext.clear();
                        // balance is cached before its lists and links are filled, so every nested
                        // helper below receives a cache that already maps it to managedCopy.
                        cache.put(balance, managedCopy);
                        // A null source list leaves the proxy's list as the new row provides it;
                        // otherwise that list is cleared and refilled in source order.
                        RealmList<MASubscriber> subscribers = balance.realmGet$subscribers();
                        if (subscribers != null) {
                            RealmList<MASubscriber> managedSubscribers = managedCopy.realmGet$subscribers();
                            managedSubscribers.clear();
                            for (int index = 0; index < subscribers.size(); index++) {
                                MASubscriber subscriber = subscribers.get(index);
                                MASubscriber cachedSubscriber = (MASubscriber) cache.get(subscriber);
                                if (cachedSubscriber != null) {
                                    managedSubscribers.add(cachedSubscriber);
                                } else {
                                    RealmSchema itemSchema = realm.k;
                                    itemSchema.a();
                                    // Nested copies on this path receive the caller's update flag
                                    // instead of true; update may still be true here when no row
                                    // matched msisdn.
                                    managedSubscribers.add(w2_2.a(realm, (w2_2.a_2) itemSchema.g.a(MASubscriber.class), subscriber, update, cache, flags));
                                }
                            }
                        }
                        // Links are set through realmSet$ on the proxy with the same three cases
                        // as the update path: null, cached proxy, or a copy from the helper with
                        // the caller's update flag.
                        AllowanceInfo allowanceInfo = balance.realmGet$allowanceInfo();
                        if (allowanceInfo == null) {
                            managedCopy.realmSet$allowanceInfo(null);
                        } else {
                            AllowanceInfo cachedAllowanceInfo = (AllowanceInfo) cache.get(allowanceInfo);
                            if (cachedAllowanceInfo != null) {
                                managedCopy.realmSet$allowanceInfo(cachedAllowanceInfo);
                            } else {
                                RealmSchema itemSchema = realm.k;
                                itemSchema.a();
                                managedCopy.realmSet$allowanceInfo(i2_2.a(realm, (i2_2.a_2) itemSchema.g.a(AllowanceInfo.class), allowanceInfo, update, cache, flags));
                            }
                        }
                        ThresholdInfo thresholdInfo = balance.realmGet$thresholdInfo();
                        if (thresholdInfo == null) {
                            managedCopy.realmSet$thresholdInfo(null);
                        } else {
                            ThresholdInfo cachedThresholdInfo = (ThresholdInfo) cache.get(thresholdInfo);
                            if (cachedThresholdInfo != null) {
                                managedCopy.realmSet$thresholdInfo(cachedThresholdInfo);
                            } else {
                                RealmSchema itemSchema = realm.k;
                                itemSchema.a();
                                managedCopy.realmSet$thresholdInfo(e3_2.a(realm, (e3_2.a_2) itemSchema.g.a(ThresholdInfo.class), thresholdInfo, update, cache, flags));
                            }
                        }
                        // contractDetails and tariffDetails below follow the same rules with
                        // q2_2.a and a3_2.a.
                        ContractDetails contractDetails = balance.realmGet$contractDetails();
                        if (contractDetails == null) {
                            managedCopy.realmSet$contractDetails(null);
                        } else {
                            ContractDetails cachedContractDetails = (ContractDetails) cache.get(contractDetails);
                            if (cachedContractDetails != null) {
                                managedCopy.realmSet$contractDetails(cachedContractDetails);
                            } else {
                                RealmSchema itemSchema = realm.k;
                                itemSchema.a();
                                managedCopy.realmSet$contractDetails(q2_2.a(realm, (q2_2.a_2) itemSchema.g.a(ContractDetails.class), contractDetails, update, cache, flags));
                            }
                        }
                        TariffDetails tariffDetails = balance.realmGet$tariffDetails();
                        if (tariffDetails == null) {
                            managedCopy.realmSet$tariffDetails(null);
                        } else {
                            TariffDetails cachedTariffDetails = (TariffDetails) cache.get(tariffDetails);
                            if (cachedTariffDetails != null) {
                                managedCopy.realmSet$tariffDetails(cachedTariffDetails);
                            } else {
                                RealmSchema itemSchema = realm.k;
                                itemSchema.a();
                                managedCopy.realmSet$tariffDetails(a3_2.a(realm, (a3_2.a_2) itemSchema.g.a(TariffDetails.class), tariffDetails, update, cache, flags));
                            }
                        }
                        // addons are cleared and refilled in source order, each from the cache or
                        // e2_2.a; a null source leaves the list as the row provides it.
                        RealmList<Addon> addons = balance.realmGet$addons();
                        if (addons != null) {
                            RealmList<Addon> managedAddons = managedCopy.realmGet$addons();
                            managedAddons.clear();
                            for (int index = 0; index < addons.size(); index++) {
                                Addon addon = addons.get(index);
                                Addon cachedAddon = (Addon) cache.get(addon);
                                if (cachedAddon != null) {
                                    managedAddons.add(cachedAddon);
                                } else {
                                    RealmSchema itemSchema = realm.k;
                                    itemSchema.a();
                                    managedAddons.add(e2_2.a(realm, (e2_2.a_2) itemSchema.g.a(Addon.class), addon, update, cache, flags));
                                }
                            }
                        }
                        // notifications follow the same clear-and-refill rule, with u2_2.a for
                        // uncached entries.
                        RealmList<MANotification> notifications = balance.realmGet$notifications();
                        if (notifications != null) {
                            RealmList<MANotification> managedNotifications = managedCopy.realmGet$notifications();
                            managedNotifications.clear();
                            for (int index = 0; index < notifications.size(); index++) {
                                MANotification notification = notifications.get(index);
                                MANotification cachedNotification = (MANotification) cache.get(notification);
                                if (cachedNotification != null) {
                                    managedNotifications.add(cachedNotification);
                                } else {
                                    RealmSchema itemSchema = realm.k;
                                    itemSchema.a();
                                    managedNotifications.add(u2_2.a(realm, (u2_2.a_2) itemSchema.g.a(MANotification.class), notification, update, cache, flags));
                                }
                            }
                        }
                        // offerings use s2_2.a for uncached entries; after this block every
                        // non-null source list has been copied onto managedCopy.
                        RealmList<FmcOffer> offerings = balance.realmGet$offerings();
                        if (offerings != null) {
                            RealmList<FmcOffer> managedOfferings = managedCopy.realmGet$offerings();
                            managedOfferings.clear();
                            for (int index = 0; index < offerings.size(); index++) {
                                FmcOffer offer = offerings.get(index);
                                FmcOffer cachedOffer = (FmcOffer) cache.get(offer);
                                if (cachedOffer != null) {
                                    managedOfferings.add(cachedOffer);
                                } else {
                                    RealmSchema itemSchema = realm.k;
                                    itemSchema.a();
                                    managedOfferings.add(s2_2.a(realm, (s2_2.a_2) itemSchema.g.a(FmcOffer.class), offer, update, cache, flags));
                                }
                            }
                        }
                        // balance now points at managedCopy, which the return below casts to E.
                        balance = managedCopy;
                    }
                }
            }
            return clazz.cast(balance);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Allowance.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // Allowance is copied by k2_2.a; it is not in hasPrimaryKeyImpl's list, yet receives
            // the update flag unchanged.
            return clazz.cast(k2_2.a(realm, (k2_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.Allowance.class), (com.jalvador.converged.model.mobile.balance.Allowance) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            return clazz.cast(c3_2.a(realm, (c3_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap.class), (com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Addon.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // Addon uses e2_2.a and FmcOffer below uses s2_2.a, the helpers Balance's addons and
            // offerings lists call for their elements.
            return clazz.cast(e2_2.a(realm, (e2_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.Addon.class), (com.jalvador.converged.model.mobile.balance.Addon) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.FmcOffer.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            return clazz.cast(s2_2.a(realm, (s2_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.balance.FmcOffer.class), (com.jalvador.converged.model.mobile.balance.FmcOffer) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Offering.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // Offering's proxy helper is also used, through b and e, by the OfferingsResponse
            // branches of createDetachedCopy and n for its offerings list.
            return clazz.cast(com_jalvador_converged_model_mobile_offerings_OfferingRealmProxy.a(realm, (com_jalvador_converged_model_mobile_offerings_OfferingRealmProxy.a_2) schema.g.a(com.jalvador.converged.model.mobile.offerings.Offering.class), (com.jalvador.converged.model.mobile.offerings.Offering) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.UserChoiceOffering.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // UserChoiceOffering is delegated here, though createDetachedCopy and n handle it
            // inline.
            return clazz.cast(y3_2.a(realm, (y3_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.offerings.UserChoiceOffering.class), (com.jalvador.converged.model.mobile.offerings.UserChoiceOffering) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingId.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // OfferingId, Contract and PrimaryOffering are copied through the helper's b rather
            // than a, with the same arguments as the other delegating branches.
            return clazz.cast(r3_2.b(realm, (r3_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.offerings.OfferingId.class), (com.jalvador.converged.model.mobile.offerings.OfferingId) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Contract.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            return clazz.cast(p3_2.b(realm, (p3_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.offerings.Contract.class), (com.jalvador.converged.model.mobile.offerings.Contract) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingsResponse.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // OfferingsResponse is delegated to u3_2.a here, while n and createDetachedCopy handle
            // it inline.
            return clazz.cast(u3_2.a(realm, (u3_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.offerings.OfferingsResponse.class), (com.jalvador.converged.model.mobile.offerings.OfferingsResponse) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.PrimaryOffering.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            return clazz.cast(w3_2.b(realm, (w3_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.offerings.PrimaryOffering.class), (com.jalvador.converged.model.mobile.offerings.PrimaryOffering) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.Cap.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // Cap is copied by i3_2.a; SpendCap below, through k3_2.a, is the model whose spendCap
            // list holds Cap objects in the other methods.
            return clazz.cast(i3_2.a(realm, (i3_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.capping.Cap.class), (com.jalvador.converged.model.mobile.capping.Cap) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.SpendCap.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            return clazz.cast(k3_2.a(realm, (k3_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.capping.SpendCap.class), (com.jalvador.converged.model.mobile.capping.SpendCap) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.BlankApiSuccess.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // BlankApiSuccess and CardInfo are keyed models per hasPrimaryKeyImpl, yet this branch
            // makes no key lookup and passes everything to the helper.
            return clazz.cast(g3_2.a(realm, (g3_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.capping.BlankApiSuccess.class), (com.jalvador.converged.model.mobile.capping.BlankApiSuccess) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.cardinfo.CardInfo.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            return clazz.cast(m3_2.a(realm, (m3_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.cardinfo.CardInfo.class), (com.jalvador.converged.model.mobile.cardinfo.CardInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.spendcap.SpendCapEntry.class)) {
            RealmSchema schema = realm.k;
            schema.a();
            // SpendCapEntry goes to a4_2.a here but is written inline by n.
            return clazz.cast(a4_2.a(realm, (a4_2.a_2) schema.g.a(com.jalvador.converged.model.mobile.spendcap.SpendCapEntry.class), (com.jalvador.converged.model.mobile.spendcap.SpendCapEntry) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.oauth.MobileTokenResponse.class)) {
            // These last three branches skip a() and the g lookup and take column info from
            // realm.k.e instead, then cast it to the helper's a_2 type.
            return clazz.cast(com_jalvador_converged_model_mobile_oauth_MobileTokenResponseRealmProxy.a(realm, (com_jalvador_converged_model_mobile_oauth_MobileTokenResponseRealmProxy.a_2) realm.k.e(com.jalvador.converged.model.mobile.oauth.MobileTokenResponse.class), (com.jalvador.converged.model.mobile.oauth.MobileTokenResponse) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.topup.TopUpResponse.class)) {
            return clazz.cast(c4_2.a(realm, (c4_2.a_2) realm.k.e(com.jalvador.converged.model.mobile.topup.TopUpResponse.class), (com.jalvador.converged.model.mobile.topup.TopUpResponse) obj, update, cache, flags));
        } else if (clazz.equals(com.jalvador.converged.model.evdedex.EvdeDexMessage.class)) {
            return clazz.cast(v1_2.a(realm, (v1_2.a_2) realm.k.e(com.jalvador.converged.model.evdedex.EvdeDexMessage.class), (com.jalvador.converged.model.evdedex.EvdeDexMessage) obj, update, cache, flags));
        } else {
            // Any class not matched above ends here, before anything is written.
            throw ModuleMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds the column-info object for one model by passing schemaInfo to the a_2 constructor
     * nested in that model's proxy class; copyOrUpdate and n later cast what the schema's g
     * returns to these same a_2 types.
     */
    @Override
    public ug.c_2 createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The explicit check gives a NullPointerException with this message before any comparison;
        // without it the first equals call would still throw, but with no message.
        Objects.requireNonNull(clazz, "A class extending RealmObject must be provided");
        // each branch reads the proxy's schema info first so the proxy class is initialized
        if (clazz.equals(com.jalvador.converged.model.login.OAuthToken.class)) {
            OsObjectSchemaInfo expectedInfo = com_jalvador_converged_model_login_OAuthTokenRealmProxy.a;
            // Each branch pairs one static schema field with one a_2 constructor from the same
            // proxy class; getExpectedObjectSchemaInfoMap reads the same field for the same model.
            return new com_jalvador_converged_model_login_OAuthTokenRealmProxy.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.login.MobileAuthData.class)) {
            OsObjectSchemaInfo expectedInfo = x1_2.c;
            return new x1_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MASubscriber.class)) {
            OsObjectSchemaInfo expectedInfo = w2_2.c;
            return new w2_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfo.class)) {
            OsObjectSchemaInfo expectedInfo = e3_2.e;
            // ThresholdInfo's field is e rather than c; the letter differs per proxy class (a, c,
            // d, e, f or i), so copy it from the matching entry in getExpectedObjectSchemaInfoMap
            // when editing.
            return new e3_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MANotification.class)) {
            OsObjectSchemaInfo expectedInfo = u2_2.c;
            return new u2_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceType.class)) {
            OsObjectSchemaInfo expectedInfo = m2_2.e;
            return new m2_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetail.class)) {
            OsObjectSchemaInfo expectedInfo = y2_2.c;
            return new y2_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamMap.class)) {
            OsObjectSchemaInfo expectedInfo = a2_2.c;
            return new a2_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamsMap.class)) {
            OsObjectSchemaInfo expectedInfo = c2_2.d;
            return new c2_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfo.class)) {
            OsObjectSchemaInfo expectedInfo = i2_2.f;
            return new i2_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetails.class)) {
            OsObjectSchemaInfo expectedInfo = a3_2.d;
            return new a3_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ContractDetails.class)) {
            OsObjectSchemaInfo expectedInfo = q2_2.c;
            return new q2_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap.class)) {
            OsObjectSchemaInfo expectedInfo = g2_2.c;
            return new g2_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Balance.class)) {
            OsObjectSchemaInfo expectedInfo = o2_2.i;
            // Balance reads o2_2.i, the same field its copyOrUpdate, createDetachedCopy and n
            // branches read.
            return new o2_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Allowance.class)) {
            OsObjectSchemaInfo expectedInfo = k2_2.c;
            return new k2_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap.class)) {
            OsObjectSchemaInfo expectedInfo = c3_2.c;
            return new c3_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Addon.class)) {
            OsObjectSchemaInfo expectedInfo = e2_2.e;
            return new e2_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.FmcOffer.class)) {
            OsObjectSchemaInfo expectedInfo = s2_2.c;
            return new s2_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Offering.class)) {
            OsObjectSchemaInfo expectedInfo = com_jalvador_converged_model_mobile_offerings_OfferingRealmProxy.a;
            return new com_jalvador_converged_model_mobile_offerings_OfferingRealmProxy.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.UserChoiceOffering.class)) {
            OsObjectSchemaInfo expectedInfo = y3_2.c;
            return new y3_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingId.class)) {
            OsObjectSchemaInfo expectedInfo = r3_2.c;
            return new r3_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Contract.class)) {
            OsObjectSchemaInfo expectedInfo = p3_2.c;
            return new p3_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingsResponse.class)) {
            OsObjectSchemaInfo expectedInfo = u3_2.d;
            return new u3_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.PrimaryOffering.class)) {
            OsObjectSchemaInfo expectedInfo = w3_2.d;
            return new w3_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.Cap.class)) {
            OsObjectSchemaInfo expectedInfo = i3_2.c;
            return new i3_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.SpendCap.class)) {
            OsObjectSchemaInfo expectedInfo = k3_2.d;
            return new k3_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.BlankApiSuccess.class)) {
            OsObjectSchemaInfo expectedInfo = g3_2.c;
            return new g3_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.cardinfo.CardInfo.class)) {
            OsObjectSchemaInfo expectedInfo = m3_2.c;
            return new m3_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.spendcap.SpendCapEntry.class)) {
            OsObjectSchemaInfo expectedInfo = a4_2.c;
            return new a4_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.oauth.MobileTokenResponse.class)) {
            OsObjectSchemaInfo expectedInfo = com_jalvador_converged_model_mobile_oauth_MobileTokenResponseRealmProxy.a;
            return new com_jalvador_converged_model_mobile_oauth_MobileTokenResponseRealmProxy.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.topup.TopUpResponse.class)) {
            OsObjectSchemaInfo expectedInfo = c4_2.c;
            return new c4_2.a_2(schemaInfo);
        } else if (clazz.equals(com.jalvador.converged.model.evdedex.EvdeDexMessage.class)) {
            OsObjectSchemaInfo expectedInfo = v1_2.c;
            return new v1_2.a_2(schemaInfo);
        } else {
            // A class outside MODEL_CLASSES ends here with no column info built.
            throw ModuleMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the bare name used for each model, equal to its simple class name and to the exact
     * string getClazzImpl maps back. Example: Balance.class gives "Balance", and
     * getClazzImpl("Balance") returns Balance.class.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // There is no null check: a null clazz throws NullPointerException at this first equals
        // call.
        if (clazz.equals(com.jalvador.converged.model.login.OAuthToken.class)) {
            return "OAuthToken";
        } else if (clazz.equals(com.jalvador.converged.model.login.MobileAuthData.class)) {
            return "MobileAuthData";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MASubscriber.class)) {
            return "MASubscriber";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfo.class)) {
            return "ThresholdInfo";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MANotification.class)) {
            return "MANotification";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceType.class)) {
            return "AllowanceType";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetail.class)) {
            return "TariffDetail";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamMap.class)) {
            return "AddonParamMap";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamsMap.class)) {
            return "AddonParamsMap";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfo.class)) {
            return "AllowanceInfo";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetails.class)) {
            return "TariffDetails";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ContractDetails.class)) {
            return "ContractDetails";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap.class)) {
            return "AllowanceInfoAllowancesMap";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Balance.class)) {
            return "Balance";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Allowance.class)) {
            return "Allowance";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap.class)) {
            return "ThresholdInfoColorsMap";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Addon.class)) {
            return "Addon";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.FmcOffer.class)) {
            return "FmcOffer";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Offering.class)) {
            return "Offering";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.UserChoiceOffering.class)) {
            return "UserChoiceOffering";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingId.class)) {
            return "OfferingId";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Contract.class)) {
            return "Contract";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingsResponse.class)) {
            return "OfferingsResponse";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.PrimaryOffering.class)) {
            return "PrimaryOffering";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.Cap.class)) {
            return "Cap";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.SpendCap.class)) {
            return "SpendCap";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.BlankApiSuccess.class)) {
            return "BlankApiSuccess";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.cardinfo.CardInfo.class)) {
            return "CardInfo";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.spendcap.SpendCapEntry.class)) {
            return "SpendCapEntry";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.oauth.MobileTokenResponse.class)) {
            return "MobileTokenResponse";
        } else if (clazz.equals(com.jalvador.converged.model.mobile.topup.TopUpResponse.class)) {
            return "TopUpResponse";
        } else if (clazz.equals(com.jalvador.converged.model.evdedex.EvdeDexMessage.class)) {
            return "EvdeDexMessage";
        } else {
            // A class outside the set gets getMissingProxyClassException, as in copyOrUpdate,
            // rather than a name built from the class.
            throw ModuleMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds an unmanaged copy of realmObject and, within maxDepth, of the models it links to.
     * cache maps each managed source to a CacheData entry holding its copy, so a source reached
     * twice yields one copy. Twelve models are copied inline; the rest go to their proxy helper
     * with a current depth of 0.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        Class<E> clazz = ((Class<E>) realmObject.getClass().getSuperclass());

        // Only the superclass is taken, with no instanceof test as in copyOrUpdate and n, so
        // realmObject is expected to be a proxy instance; each inline branch also casts its source
        // to RealmObjectProxy, which throws ClassCastException for any other object.
        if (clazz.equals(com.jalvador.converged.model.login.OAuthToken.class)) {
            OAuthToken source = (OAuthToken) realmObject;
            // reading the schema info makes sure the proxy class is initialized
            OsObjectSchemaInfo expectedInfo = com_jalvador_converged_model_login_OAuthTokenRealmProxy.a;
            // unmanaged stays null unless maxDepth allows a copy, and that null is what the branch
            // returns otherwise.
            OAuthToken unmanaged = null;
            // A negative maxDepth skips all copying. Example: maxDepth -1 returns null even for a
            // valid managed token, and the cache is left unchanged.
            if (maxDepth >= 0) {
                RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(source);
                // First visit: a new OAuthToken is registered under the source with depth 0 before
                // any field is read, so a repeat visit finds it.
                if (cachedObject == null) {
                    unmanaged = new OAuthToken();
                    cache.put(source, new RealmObjectProxy.CacheData<RealmModel>(0, unmanaged));
                } else {
                    // An entry whose a is 0 or less is returned as it stands without rereading the
                    // source; every entry these inline branches create starts at 0, so a second
                    // visit of the same source returns the first copy.
                    if (cachedObject.a <= 0) {
                        return clazz.cast((OAuthToken) cachedObject.b);
                    }
                    // An entry whose a is above 0 keeps its object b, which is reused, marked 0
                    // and refilled with the fields below. Example: an entry with a = 1 ends with a
                    // = 0 and current field values.
                    unmanaged = (OAuthToken) cachedObject.b;
                    cachedObject.a = 0;
                }
                Realm sourceRealm = (Realm) ((RealmObjectProxy) source).d().e;
                // OAuthToken has only plain fields, so any maxDepth of 0 or more gives the same
                // full copy.
                unmanaged.realmSet$access_token(source.realmGet$access_token());
                unmanaged.realmSet$refresh_token(source.realmGet$refresh_token());
                unmanaged.realmSet$id_token(source.realmGet$id_token());
                unmanaged.realmSet$expires_in(source.realmGet$expires_in());
                unmanaged.realmSet$mobileAuth(source.realmGet$mobileAuth());
            }
            // Returns the filled copy, or null when maxDepth was negative.
            return clazz.cast(unmanaged);
        } else if (clazz.equals(com.jalvador.converged.model.login.MobileAuthData.class)) {
            // MobileAuthData uses the same cache rules and copies its eight string fields; with no
            // links, depth only decides between a copy and null.
            MobileAuthData source = (MobileAuthData) realmObject;
            OsObjectSchemaInfo expectedInfo = x1_2.c;
            MobileAuthData unmanaged = null;
            if (maxDepth >= 0) {
                RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(source);
                if (cachedObject == null) {
                    unmanaged = new MobileAuthData();
                    cache.put(source, new RealmObjectProxy.CacheData<RealmModel>(0, unmanaged));
                } else {
                    if (cachedObject.a <= 0) {
                        return clazz.cast((MobileAuthData) cachedObject.b);
                    }
                    unmanaged = (MobileAuthData) cachedObject.b;
                    cachedObject.a = 0;
                }
                Realm sourceRealm = (Realm) ((RealmObjectProxy) source).d().e;
                unmanaged.realmSet$stateCode(source.realmGet$stateCode());
                unmanaged.realmSet$msisdn(source.realmGet$msisdn());
                unmanaged.realmSet$clientIP(source.realmGet$clientIP());
                unmanaged.realmSet$provider(source.realmGet$provider());
                unmanaged.realmSet$token(source.realmGet$token());
                unmanaged.realmSet$version(source.realmGet$version());
                unmanaged.realmSet$errorID(source.realmGet$errorID());
                unmanaged.realmSet$origin(source.realmGet$origin());
            }
            return clazz.cast(unmanaged);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MASubscriber.class)) {
            // Delegating branches start the helper at current depth 0; the inline branches pass 1
            // when they copy one level down, as Balance does for its lists and links.
            return clazz.cast(w2_2.e((com.jalvador.converged.model.mobile.balance.MASubscriber) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfo.class)) {
            // ThresholdInfo goes to e3_2.b, which Balance's inline copy also calls for its
            // thresholdInfo link at depth 1.
            return clazz.cast(e3_2.b((com.jalvador.converged.model.mobile.balance.ThresholdInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MANotification.class)) {
            return clazz.cast(u2_2.b((com.jalvador.converged.model.mobile.balance.MANotification) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceType.class)) {
            return clazz.cast(m2_2.b((com.jalvador.converged.model.mobile.balance.AllowanceType) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetail.class)) {
            return clazz.cast(y2_2.b((com.jalvador.converged.model.mobile.balance.TariffDetail) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamMap.class)) {
            return clazz.cast(a2_2.b((com.jalvador.converged.model.mobile.balance.AddonParamMap) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamsMap.class)) {
            return clazz.cast(c2_2.b((com.jalvador.converged.model.mobile.balance.AddonParamsMap) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfo.class)) {
            // AllowanceInfo's helper i2_2.b is also called by the Balance branch for its
            // allowanceInfo link, there with depth 1.
            return clazz.cast(i2_2.b((com.jalvador.converged.model.mobile.balance.AllowanceInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetails.class)) {
            return clazz.cast(a3_2.b((com.jalvador.converged.model.mobile.balance.TariffDetails) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ContractDetails.class)) {
            return clazz.cast(q2_2.b((com.jalvador.converged.model.mobile.balance.ContractDetails) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap.class)) {
            return clazz.cast(g2_2.b((com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Balance.class)) {
            // Balance is copied inline: scalar fields and plain-value lists at every depth, model
            // lists only when maxDepth is above 0, and its four single links always through their
            // helpers at depth 1.
            Balance source = (Balance) realmObject;
            OsObjectSchemaInfo expectedInfo = o2_2.i;
            Balance unmanaged = null;
            if (maxDepth >= 0) {
                RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(source);
                if (cachedObject == null) {
                    unmanaged = new Balance();
                    cache.put(source, new RealmObjectProxy.CacheData<RealmModel>(0, unmanaged));
                } else {
                    if (cachedObject.a <= 0) {
                        return clazz.cast((Balance) cachedObject.b);
                    }
                    unmanaged = (Balance) cachedObject.b;
                    cachedObject.a = 0;
                }
                Realm sourceRealm = (Realm) ((RealmObjectProxy) source).d().e;
                unmanaged.realmSet$version(source.realmGet$version());
                unmanaged.realmSet$stateCode(source.realmGet$stateCode());
                unmanaged.realmSet$errorID(source.realmGet$errorID());
                unmanaged.realmSet$origin(source.realmGet$origin());
                unmanaged.realmSet$msisdn(source.realmGet$msisdn());
                unmanaged.realmSet$clientIP(source.realmGet$clientIP());
                unmanaged.realmSet$token(source.realmGet$token());
                unmanaged.realmSet$username(source.realmGet$username());
                // At maxDepth 0 each model list on the copy is set to null rather than copied;
                // plain-value lists are still copied in full.
                if (maxDepth == 0) {
                    unmanaged.realmSet$subscribers(null);
                } else {
                    // Otherwise a new RealmList is set on the copy first and then filled, one
                    // w2_2.e copy per element at depth 1. Example: maxDepth 1 with three
                    // subscribers gives a three-entry list built from w2_2.e(element, 1, 1,
                    // cache).
                    RealmList<MASubscriber> managedSubscribers = source.realmGet$subscribers();
                    RealmList<MASubscriber> unmanagedSubscribers = new RealmList<>();
                    unmanaged.realmSet$subscribers(unmanagedSubscribers);
                    // size() is read once from the managed list; the loop then copies exactly that
                    // many elements in order.
                    int size = managedSubscribers.size();
                    for (int index = 0; index < size; index++) {
                        unmanagedSubscribers.add(w2_2.e(managedSubscribers.get(index), 1, maxDepth, cache));
                    }
                }
                // The next fields are plain values copied directly from the source's getters.
                unmanaged.realmSet$roleType(source.realmGet$roleType());
                unmanaged.realmSet$subscriberId(source.realmGet$subscriberId());
                unmanaged.realmSet$provider(source.realmGet$provider());
                unmanaged.realmSet$balanceInPence(source.realmGet$balanceInPence());
                unmanaged.realmSet$isLow(source.realmGet$isLow());
                unmanaged.realmSet$isBarred(source.realmGet$isBarred());
                unmanaged.realmSet$isSuspended(source.realmGet$isSuspended());
                // rolloverIds gets a new RealmList filled by addAll, so the copy never holds the
                // managed list object itself; this runs at every depth, 0 included.
                unmanaged.realmSet$rolloverIds(new RealmList<>());
                unmanaged.realmGet$rolloverIds().addAll(source.realmGet$rolloverIds());
                unmanaged.realmSet$isFreestyle(source.realmGet$isFreestyle());
                unmanaged.realmSet$refreshDate(source.realmGet$refreshDate());
                unmanaged.realmSet$refreshDays(source.realmGet$refreshDays());
                unmanaged.realmSet$currentMno(source.realmGet$currentMno());
                unmanaged.realmSet$tariffName(source.realmGet$tariffName());
                unmanaged.realmSet$tariffType(source.realmGet$tariffType());
                unmanaged.realmSet$tariffId(source.realmGet$tariffId());
                unmanaged.realmSet$pending(source.realmGet$pending());
                unmanaged.realmSet$contentName(source.realmGet$contentName());
                unmanaged.realmSet$bannerName(source.realmGet$bannerName());
                // The four single links are always passed to their helpers with depth 1, even when
                // maxDepth is 0; unlike the lists, no maxDepth test is made for them here.
                unmanaged.realmSet$allowanceInfo(i2_2.b(source.realmGet$allowanceInfo(), 1, maxDepth, cache));
                unmanaged.realmSet$thresholdInfo(e3_2.b(source.realmGet$thresholdInfo(), 1, maxDepth, cache));
                unmanaged.realmSet$contractDetails(q2_2.b(source.realmGet$contractDetails(), 1, maxDepth, cache));
                unmanaged.realmSet$tariffDetails(a3_2.b(source.realmGet$tariffDetails(), 1, maxDepth, cache));
                // addons follows the same depth rule as subscribers, with e2_2.b copying each
                // element.
                if (maxDepth == 0) {
                    unmanaged.realmSet$addons(null);
                } else {
                    RealmList<Addon> managedAddons = source.realmGet$addons();
                    RealmList<Addon> unmanagedAddons = new RealmList<>();
                    unmanaged.realmSet$addons(unmanagedAddons);
                    int size = managedAddons.size();
                    for (int index = 0; index < size; index++) {
                        unmanagedAddons.add(e2_2.b(managedAddons.get(index), 1, maxDepth, cache));
                    }
                }
                // notifications also becomes null at maxDepth 0, otherwise a new list of u2_2.b
                // copies.
                if (maxDepth == 0) {
                    unmanaged.realmSet$notifications(null);
                } else {
                    RealmList<MANotification> managedNotifications = source.realmGet$notifications();
                    RealmList<MANotification> unmanagedNotifications = new RealmList<>();
                    unmanaged.realmSet$notifications(unmanagedNotifications);
                    int size = managedNotifications.size();
                    for (int index = 0; index < size; index++) {
                        unmanagedNotifications.add(u2_2.b(managedNotifications.get(index), 1, maxDepth, cache));
                    }
                }
                // familyPlanSavings is copied like rolloverIds: a new RealmList filled with
                // addAll, whatever maxDepth is.
                unmanaged.realmSet$familyPlanSavings(new RealmList<>());
                unmanaged.realmGet$familyPlanSavings().addAll(source.realmGet$familyPlanSavings());
                unmanaged.realmSet$familyPlanMaxMembers(source.realmGet$familyPlanMaxMembers());
                unmanaged.realmSet$familyPlanSavingPerMember(source.realmGet$familyPlanSavingPerMember());
                unmanaged.realmSet$isVMB(source.realmGet$isVMB());
                unmanaged.realmSet$isFMC(source.realmGet$isFMC());
                // offerings is the last model list, copied with s2_2.b when maxDepth is above 0.
                if (maxDepth == 0) {
                    unmanaged.realmSet$offerings(null);
                } else {
                    RealmList<FmcOffer> managedOfferings = source.realmGet$offerings();
                    RealmList<FmcOffer> unmanagedOfferings = new RealmList<>();
                    unmanaged.realmSet$offerings(unmanagedOfferings);
                    int size = managedOfferings.size();
                    for (int index = 0; index < size; index++) {
                        unmanagedOfferings.add(s2_2.b(managedOfferings.get(index), 1, maxDepth, cache));
                    }
                }
            }
            // Returns the filled Balance, or null for a negative maxDepth.
            return clazz.cast(unmanaged);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Allowance.class)) {
            return clazz.cast(k2_2.b((com.jalvador.converged.model.mobile.balance.Allowance) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap.class)) {
            return clazz.cast(c3_2.b((com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Addon.class)) {
            return clazz.cast(e2_2.b((com.jalvador.converged.model.mobile.balance.Addon) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.FmcOffer.class)) {
            return clazz.cast(s2_2.b((com.jalvador.converged.model.mobile.balance.FmcOffer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Offering.class)) {
            // Offering's helper b is also used by the OfferingsResponse branch for each element of
            // its offerings list.
            return clazz.cast(com_jalvador_converged_model_mobile_offerings_OfferingRealmProxy.b((com.jalvador.converged.model.mobile.offerings.Offering) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.UserChoiceOffering.class)) {
            // UserChoiceOffering is copied inline with two plain fields, msisdn and refreshDate,
            // and one link, offering.
            UserChoiceOffering source = (UserChoiceOffering) realmObject;
            OsObjectSchemaInfo expectedInfo = y3_2.c;
            UserChoiceOffering unmanaged = null;
            if (maxDepth >= 0) {
                RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(source);
                if (cachedObject == null) {
                    unmanaged = new UserChoiceOffering();
                    cache.put(source, new RealmObjectProxy.CacheData<RealmModel>(0, unmanaged));
                } else {
                    if (cachedObject.a <= 0) {
                        return clazz.cast((UserChoiceOffering) cachedObject.b);
                    }
                    unmanaged = (UserChoiceOffering) cachedObject.b;
                    cachedObject.a = 0;
                }
                Realm sourceRealm = (Realm) ((RealmObjectProxy) source).d().e;
                unmanaged.realmSet$msisdn(source.realmGet$msisdn());
                // The PrimaryOffering link goes to w3_2.e at depth 1 with no maxDepth test here,
                // like Balance's single links.
                unmanaged.realmSet$offering(w3_2.e(source.realmGet$offering(), 1, maxDepth, cache));
                unmanaged.realmSet$refreshDate(source.realmGet$refreshDate());
            }
            return clazz.cast(unmanaged);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingId.class)) {
            // OfferingId, Contract and PrimaryOffering use the helper's e for detached copies, as
            // they use b in copyOrUpdate.
            return clazz.cast(r3_2.e((com.jalvador.converged.model.mobile.offerings.OfferingId) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Contract.class)) {
            return clazz.cast(p3_2.e((com.jalvador.converged.model.mobile.offerings.Contract) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingsResponse.class)) {
            // OfferingsResponse copies seven string fields, then its offerings list under the same
            // maxDepth rule as Balance's model lists.
            OfferingsResponse source = (OfferingsResponse) realmObject;
            OsObjectSchemaInfo expectedInfo = u3_2.d;
            OfferingsResponse unmanaged = null;
            if (maxDepth >= 0) {
                RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(source);
                if (cachedObject == null) {
                    unmanaged = new OfferingsResponse();
                    cache.put(source, new RealmObjectProxy.CacheData<RealmModel>(0, unmanaged));
                } else {
                    if (cachedObject.a <= 0) {
                        return clazz.cast((OfferingsResponse) cachedObject.b);
                    }
                    unmanaged = (OfferingsResponse) cachedObject.b;
                    cachedObject.a = 0;
                }
                Realm sourceRealm = (Realm) ((RealmObjectProxy) source).d().e;
                unmanaged.realmSet$msisdn(source.realmGet$msisdn());
                unmanaged.realmSet$version(source.realmGet$version());
                unmanaged.realmSet$stateCode(source.realmGet$stateCode());
                unmanaged.realmSet$errorID(source.realmGet$errorID());
                unmanaged.realmSet$origin(source.realmGet$origin());
                unmanaged.realmSet$clientIP(source.realmGet$clientIP());
                unmanaged.realmSet$token(source.realmGet$token());
                if (maxDepth == 0) {
                    unmanaged.realmSet$offerings(null);
                } else {
                    RealmList<Offering> managedOfferings = source.realmGet$offerings();
                    RealmList<Offering> unmanagedOfferings = new RealmList<>();
                    unmanaged.realmSet$offerings(unmanagedOfferings);
                    int size = managedOfferings.size();
                    for (int index = 0; index < size; index++) {
                        // Each Offering element is copied by the Offering proxy's b at depth 1,
                        // sharing the cache with this call.
                        unmanagedOfferings.add(com_jalvador_converged_model_mobile_offerings_OfferingRealmProxy.b(managedOfferings.get(index), 1, maxDepth, cache));
                    }
                }
            }
            return clazz.cast(unmanaged);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.PrimaryOffering.class)) {
            return clazz.cast(w3_2.e((com.jalvador.converged.model.mobile.offerings.PrimaryOffering) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.Cap.class)) {
            return clazz.cast(i3_2.b((com.jalvador.converged.model.mobile.capping.Cap) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.SpendCap.class)) {
            // SpendCap copies the same seven string fields as OfferingsResponse and its list of
            // Cap objects under the maxDepth rule.
            SpendCap source = (SpendCap) realmObject;
            OsObjectSchemaInfo expectedInfo = k3_2.d;
            SpendCap unmanaged = null;
            if (maxDepth >= 0) {
                RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(source);
                if (cachedObject == null) {
                    unmanaged = new SpendCap();
                    cache.put(source, new RealmObjectProxy.CacheData<RealmModel>(0, unmanaged));
                } else {
                    if (cachedObject.a <= 0) {
                        return clazz.cast((SpendCap) cachedObject.b);
                    }
                    unmanaged = (SpendCap) cachedObject.b;
                    cachedObject.a = 0;
                }
                Realm sourceRealm = (Realm) ((RealmObjectProxy) source).d().e;
                unmanaged.realmSet$version(source.realmGet$version());
                unmanaged.realmSet$stateCode(source.realmGet$stateCode());
                unmanaged.realmSet$errorID(source.realmGet$errorID());
                unmanaged.realmSet$origin(source.realmGet$origin());
                unmanaged.realmSet$msisdn(source.realmGet$msisdn());
                unmanaged.realmSet$clientIP(source.realmGet$clientIP());
                unmanaged.realmSet$token(source.realmGet$token());
                // At maxDepth 0 the spendCap list becomes null; otherwise each Cap is copied by
                // i3_2.b at depth 1.
                if (maxDepth == 0) {
                    unmanaged.realmSet$spendCap(null);
                } else {
                    RealmList<Cap> managedCaps = source.realmGet$spendCap();
                    RealmList<Cap> unmanagedCaps = new RealmList<>();
                    unmanaged.realmSet$spendCap(unmanagedCaps);
                    int size = managedCaps.size();
                    for (int index = 0; index < size; index++) {
                        unmanagedCaps.add(i3_2.b(managedCaps.get(index), 1, maxDepth, cache));
                    }
                }
            }
            return clazz.cast(unmanaged);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.BlankApiSuccess.class)) {
            // BlankApiSuccess has only the seven shared string fields, so its copy is complete at
            // any depth of 0 or more.
            BlankApiSuccess source = (BlankApiSuccess) realmObject;
            OsObjectSchemaInfo expectedInfo = g3_2.c;
            BlankApiSuccess unmanaged = null;
            if (maxDepth >= 0) {
                RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(source);
                if (cachedObject == null) {
                    unmanaged = new BlankApiSuccess();
                    cache.put(source, new RealmObjectProxy.CacheData<RealmModel>(0, unmanaged));
                } else {
                    if (cachedObject.a <= 0) {
                        return clazz.cast((BlankApiSuccess) cachedObject.b);
                    }
                    unmanaged = (BlankApiSuccess) cachedObject.b;
                    cachedObject.a = 0;
                }
                Realm sourceRealm = (Realm) ((RealmObjectProxy) source).d().e;
                unmanaged.realmSet$version(source.realmGet$version());
                unmanaged.realmSet$stateCode(source.realmGet$stateCode());
                unmanaged.realmSet$errorID(source.realmGet$errorID());
                unmanaged.realmSet$origin(source.realmGet$origin());
                unmanaged.realmSet$msisdn(source.realmGet$msisdn());
                unmanaged.realmSet$clientIP(source.realmGet$clientIP());
                unmanaged.realmSet$token(source.realmGet$token());
            }
            return clazz.cast(unmanaged);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.cardinfo.CardInfo.class)) {
            // CardInfo adds cardToken, cardDigits and cvvLength to the seven shared string fields,
            // all copied directly.
            CardInfo source = (CardInfo) realmObject;
            OsObjectSchemaInfo expectedInfo = m3_2.c;
            CardInfo unmanaged = null;
            if (maxDepth >= 0) {
                RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(source);
                if (cachedObject == null) {
                    unmanaged = new CardInfo();
                    cache.put(source, new RealmObjectProxy.CacheData<RealmModel>(0, unmanaged));
                } else {
                    if (cachedObject.a <= 0) {
                        return clazz.cast((CardInfo) cachedObject.b);
                    }
                    unmanaged = (CardInfo) cachedObject.b;
                    cachedObject.a = 0;
                }
                Realm sourceRealm = (Realm) ((RealmObjectProxy) source).d().e;
                unmanaged.realmSet$version(source.realmGet$version());
                unmanaged.realmSet$stateCode(source.realmGet$stateCode());
                unmanaged.realmSet$errorID(source.realmGet$errorID());
                unmanaged.realmSet$origin(source.realmGet$origin());
                unmanaged.realmSet$msisdn(source.realmGet$msisdn());
                unmanaged.realmSet$clientIP(source.realmGet$clientIP());
                unmanaged.realmSet$token(source.realmGet$token());
                unmanaged.realmSet$cardToken(source.realmGet$cardToken());
                unmanaged.realmSet$cardDigits(source.realmGet$cardDigits());
                unmanaged.realmSet$cvvLength(source.realmGet$cvvLength());
            }
            return clazz.cast(unmanaged);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.spendcap.SpendCapEntry.class)) {
            // SpendCapEntry copies msisdn and timeStampMillis; with no links, maxDepth only
            // decides between a copy and null.
            SpendCapEntry source = (SpendCapEntry) realmObject;
            OsObjectSchemaInfo expectedInfo = a4_2.c;
            SpendCapEntry unmanaged = null;
            if (maxDepth >= 0) {
                RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(source);
                if (cachedObject == null) {
                    unmanaged = new SpendCapEntry();
                    cache.put(source, new RealmObjectProxy.CacheData<RealmModel>(0, unmanaged));
                } else {
                    if (cachedObject.a <= 0) {
                        return clazz.cast((SpendCapEntry) cachedObject.b);
                    }
                    unmanaged = (SpendCapEntry) cachedObject.b;
                    cachedObject.a = 0;
                }
                Realm sourceRealm = (Realm) ((RealmObjectProxy) source).d().e;
                unmanaged.realmSet$msisdn(source.realmGet$msisdn());
                unmanaged.realmSet$timeStampMillis(source.realmGet$timeStampMillis());
            }
            return clazz.cast(unmanaged);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.oauth.MobileTokenResponse.class)) {
            // MobileTokenResponse copies customerID and sub directly, and msisdn as a list of
            // values.
            MobileTokenResponse source = (MobileTokenResponse) realmObject;
            OsObjectSchemaInfo expectedInfo = com_jalvador_converged_model_mobile_oauth_MobileTokenResponseRealmProxy.a;
            MobileTokenResponse unmanaged = null;
            if (maxDepth >= 0) {
                RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(source);
                if (cachedObject == null) {
                    unmanaged = new MobileTokenResponse();
                    cache.put(source, new RealmObjectProxy.CacheData<RealmModel>(0, unmanaged));
                } else {
                    if (cachedObject.a <= 0) {
                        return clazz.cast((MobileTokenResponse) cachedObject.b);
                    }
                    unmanaged = (MobileTokenResponse) cachedObject.b;
                    cachedObject.a = 0;
                }
                Realm sourceRealm = (Realm) ((RealmObjectProxy) source).d().e;
                unmanaged.realmSet$customerID(source.realmGet$customerID());
                // msisdn is a list here, so a new RealmList is filled with addAll instead of
                // setting the source list, as for Balance's plain-value lists.
                unmanaged.realmSet$msisdn(new RealmList<>());
                unmanaged.realmGet$msisdn().addAll(source.realmGet$msisdn());
                unmanaged.realmSet$sub(source.realmGet$sub());
            }
            return clazz.cast(unmanaged);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.topup.TopUpResponse.class)) {
            // TopUpResponse copies the seven shared string fields plus newBalance.
            TopUpResponse source = (TopUpResponse) realmObject;
            OsObjectSchemaInfo expectedInfo = c4_2.c;
            TopUpResponse unmanaged = null;
            if (maxDepth >= 0) {
                RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(source);
                if (cachedObject == null) {
                    unmanaged = new TopUpResponse();
                    cache.put(source, new RealmObjectProxy.CacheData<RealmModel>(0, unmanaged));
                } else {
                    if (cachedObject.a <= 0) {
                        return clazz.cast((TopUpResponse) cachedObject.b);
                    }
                    unmanaged = (TopUpResponse) cachedObject.b;
                    cachedObject.a = 0;
                }
                Realm sourceRealm = (Realm) ((RealmObjectProxy) source).d().e;
                unmanaged.realmSet$version(source.realmGet$version());
                unmanaged.realmSet$stateCode(source.realmGet$stateCode());
                unmanaged.realmSet$errorID(source.realmGet$errorID());
                unmanaged.realmSet$origin(source.realmGet$origin());
                unmanaged.realmSet$msisdn(source.realmGet$msisdn());
                unmanaged.realmSet$clientIP(source.realmGet$clientIP());
                unmanaged.realmSet$token(source.realmGet$token());
                unmanaged.realmSet$newBalance(source.realmGet$newBalance());
            }
            return clazz.cast(unmanaged);
        } else if (clazz.equals(com.jalvador.converged.model.evdedex.EvdeDexMessage.class)) {
            // EvdeDexMessage copies id, message and timestamp, all plain fields.
            EvdeDexMessage source = (EvdeDexMessage) realmObject;
            OsObjectSchemaInfo expectedInfo = v1_2.c;
            EvdeDexMessage unmanaged = null;
            if (maxDepth >= 0) {
                RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(source);
                if (cachedObject == null) {
                    unmanaged = new EvdeDexMessage();
                    cache.put(source, new RealmObjectProxy.CacheData<RealmModel>(0, unmanaged));
                } else {
                    if (cachedObject.a <= 0) {
                        return clazz.cast((EvdeDexMessage) cachedObject.b);
                    }
                    unmanaged = (EvdeDexMessage) cachedObject.b;
                    cachedObject.a = 0;
                }
                Realm sourceRealm = (Realm) ((RealmObjectProxy) source).d().e;
                unmanaged.realmSet$id(source.realmGet$id());
                unmanaged.realmSet$message(source.realmGet$message());
                unmanaged.realmSet$timestamp(source.realmGet$timestamp());
            }
            return clazz.cast(unmanaged);
        } else {
            // An unlisted class throws here, before any cache entry is made.
            throw ModuleMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a schema name back to its model class, the inverse of getSimpleClassNameImpl.
     */
    @Override
    public Class<? extends RealmModel> getClazzImpl(String className) {
        // null and the empty string both throw NullPointerException with the same message, so only
        // non-empty names reach the comparisons.
        if (className == null || className.isEmpty()) {
            throw new NullPointerException("A class extending RealmObject must be provided");
        }

        Class<? extends RealmModel> clazz;
        // Matching is exact and case-sensitive. Example: "Balance" gives Balance.class, while
        // "balance" or a package-qualified name falls through to the RealmException below.
        if (className.equals("OAuthToken")) {
            clazz = com.jalvador.converged.model.login.OAuthToken.class;
        } else if (className.equals("MobileAuthData")) {
            clazz = com.jalvador.converged.model.login.MobileAuthData.class;
        } else if (className.equals("MASubscriber")) {
            clazz = com.jalvador.converged.model.mobile.balance.MASubscriber.class;
        } else if (className.equals("ThresholdInfo")) {
            clazz = com.jalvador.converged.model.mobile.balance.ThresholdInfo.class;
        } else if (className.equals("MANotification")) {
            clazz = com.jalvador.converged.model.mobile.balance.MANotification.class;
        } else if (className.equals("AllowanceType")) {
            clazz = com.jalvador.converged.model.mobile.balance.AllowanceType.class;
        } else if (className.equals("TariffDetail")) {
            clazz = com.jalvador.converged.model.mobile.balance.TariffDetail.class;
        } else if (className.equals("AddonParamMap")) {
            clazz = com.jalvador.converged.model.mobile.balance.AddonParamMap.class;
        } else if (className.equals("AddonParamsMap")) {
            clazz = com.jalvador.converged.model.mobile.balance.AddonParamsMap.class;
        } else if (className.equals("AllowanceInfo")) {
            clazz = com.jalvador.converged.model.mobile.balance.AllowanceInfo.class;
        } else if (className.equals("TariffDetails")) {
            clazz = com.jalvador.converged.model.mobile.balance.TariffDetails.class;
        } else if (className.equals("ContractDetails")) {
            clazz = com.jalvador.converged.model.mobile.balance.ContractDetails.class;
        } else if (className.equals("AllowanceInfoAllowancesMap")) {
            clazz = com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap.class;
        } else if (className.equals("Balance")) {
            clazz = com.jalvador.converged.model.mobile.balance.Balance.class;
        } else if (className.equals("Allowance")) {
            clazz = com.jalvador.converged.model.mobile.balance.Allowance.class;
        } else if (className.equals("ThresholdInfoColorsMap")) {
            clazz = com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap.class;
        } else if (className.equals("Addon")) {
            clazz = com.jalvador.converged.model.mobile.balance.Addon.class;
        } else if (className.equals("FmcOffer")) {
            clazz = com.jalvador.converged.model.mobile.balance.FmcOffer.class;
        } else if (className.equals("Offering")) {
            clazz = com.jalvador.converged.model.mobile.offerings.Offering.class;
        } else if (className.equals("UserChoiceOffering")) {
            clazz = com.jalvador.converged.model.mobile.offerings.UserChoiceOffering.class;
        } else if (className.equals("OfferingId")) {
            clazz = com.jalvador.converged.model.mobile.offerings.OfferingId.class;
        } else if (className.equals("Contract")) {
            clazz = com.jalvador.converged.model.mobile.offerings.Contract.class;
        } else if (className.equals("OfferingsResponse")) {
            clazz = com.jalvador.converged.model.mobile.offerings.OfferingsResponse.class;
        } else if (className.equals("PrimaryOffering")) {
            clazz = com.jalvador.converged.model.mobile.offerings.PrimaryOffering.class;
        } else if (className.equals("Cap")) {
            clazz = com.jalvador.converged.model.mobile.capping.Cap.class;
        } else if (className.equals("SpendCap")) {
            clazz = com.jalvador.converged.model.mobile.capping.SpendCap.class;
        } else if (className.equals("BlankApiSuccess")) {
            clazz = com.jalvador.converged.model.mobile.capping.BlankApiSuccess.class;
        } else if (className.equals("CardInfo")) {
            clazz = com.jalvador.converged.model.mobile.cardinfo.CardInfo.class;
        } else if (className.equals("SpendCapEntry")) {
            clazz = com.jalvador.converged.model.mobile.spendcap.SpendCapEntry.class;
        } else if (className.equals("MobileTokenResponse")) {
            clazz = com.jalvador.converged.model.mobile.oauth.MobileTokenResponse.class;
        } else if (className.equals("TopUpResponse")) {
            clazz = com.jalvador.converged.model.mobile.topup.TopUpResponse.class;
        } else if (className.equals("EvdeDexMessage")) {
            clazz = com.jalvador.converged.model.evdedex.EvdeDexMessage.class;
        } else {
            // The message quotes the name as given; for "Foo" it reads 'Foo' is not part of the
            // schema for this Realm.
            throw new RealmException(String.format("'%s' is not part of the schema for this Realm.", className));
        }
        return clazz;
    }

    /**
     * Builds a new HashMap on each call pairing all 32 models with the static schema field of
     * their proxy class, so callers may change the returned map without affecting later calls; the
     * fields are the same ones createColumnInfo and the inline branches read.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // The capacity matches the 32 puts below; unlike getModelClasses, which returns one shared
        // set, this method returns a fresh map each time.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(32);
        infoMap.put(com.jalvador.converged.model.login.OAuthToken.class, com_jalvador_converged_model_login_OAuthTokenRealmProxy.a);
        infoMap.put(com.jalvador.converged.model.login.MobileAuthData.class, x1_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.balance.MASubscriber.class, w2_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.balance.ThresholdInfo.class, e3_2.e);
        infoMap.put(com.jalvador.converged.model.mobile.balance.MANotification.class, u2_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.balance.AllowanceType.class, m2_2.e);
        infoMap.put(com.jalvador.converged.model.mobile.balance.TariffDetail.class, y2_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.balance.AddonParamMap.class, a2_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.balance.AddonParamsMap.class, c2_2.d);
        infoMap.put(com.jalvador.converged.model.mobile.balance.AllowanceInfo.class, i2_2.f);
        infoMap.put(com.jalvador.converged.model.mobile.balance.TariffDetails.class, a3_2.d);
        infoMap.put(com.jalvador.converged.model.mobile.balance.ContractDetails.class, q2_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap.class, g2_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.balance.Balance.class, o2_2.i);
        infoMap.put(com.jalvador.converged.model.mobile.balance.Allowance.class, k2_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap.class, c3_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.balance.Addon.class, e2_2.e);
        infoMap.put(com.jalvador.converged.model.mobile.balance.FmcOffer.class, s2_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.offerings.Offering.class, com_jalvador_converged_model_mobile_offerings_OfferingRealmProxy.a);
        infoMap.put(com.jalvador.converged.model.mobile.offerings.UserChoiceOffering.class, y3_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.offerings.OfferingId.class, r3_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.offerings.Contract.class, p3_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.offerings.OfferingsResponse.class, u3_2.d);
        infoMap.put(com.jalvador.converged.model.mobile.offerings.PrimaryOffering.class, w3_2.d);
        infoMap.put(com.jalvador.converged.model.mobile.capping.Cap.class, i3_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.capping.SpendCap.class, k3_2.d);
        infoMap.put(com.jalvador.converged.model.mobile.capping.BlankApiSuccess.class, g3_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.cardinfo.CardInfo.class, m3_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.spendcap.SpendCapEntry.class, a4_2.c);
        infoMap.put(com.jalvador.converged.model.mobile.oauth.MobileTokenResponse.class, com_jalvador_converged_model_mobile_oauth_MobileTokenResponseRealmProxy.a);
        infoMap.put(com.jalvador.converged.model.mobile.topup.TopUpResponse.class, c4_2.c);
        infoMap.put(com.jalvador.converged.model.evdedex.EvdeDexMessage.class, v1_2.c);
        return infoMap;
    }

    /**
     * Returns the shared unmodifiable MODEL_CLASSES, the same instance every time.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * True for the 14 models with a primary key and for any subclass of them, since
     * isAssignableFrom accepts subclasses. Unlike the other lookups, a class outside the list
     * returns false instead of throwing. Example: Balance.class gives true and AllowanceType.class
     * gives false. Every model whose inline branch in copyOrUpdate or n looks up a key appears
     * here.
     */
    @Override
    public boolean hasPrimaryKeyImpl(Class<? extends RealmModel> clazz) {
        return com.jalvador.converged.model.login.OAuthToken.class.isAssignableFrom(clazz) ||
                com.jalvador.converged.model.login.MobileAuthData.class.isAssignableFrom(clazz) ||
                com.jalvador.converged.model.mobile.balance.MANotification.class.isAssignableFrom(clazz) ||
                com.jalvador.converged.model.mobile.balance.Balance.class.isAssignableFrom(clazz) ||
                com.jalvador.converged.model.mobile.offerings.Offering.class.isAssignableFrom(clazz) ||
                com.jalvador.converged.model.mobile.offerings.UserChoiceOffering.class.isAssignableFrom(clazz) ||
                com.jalvador.converged.model.mobile.offerings.OfferingsResponse.class.isAssignableFrom(clazz) ||
                com.jalvador.converged.model.mobile.capping.SpendCap.class.isAssignableFrom(clazz) ||
                com.jalvador.converged.model.mobile.capping.BlankApiSuccess.class.isAssignableFrom(clazz) ||
                com.jalvador.converged.model.mobile.cardinfo.CardInfo.class.isAssignableFrom(clazz) ||
                com.jalvador.converged.model.mobile.spendcap.SpendCapEntry.class.isAssignableFrom(clazz) ||
                com.jalvador.converged.model.mobile.oauth.MobileTokenResponse.class.isAssignableFrom(clazz) ||
                com.jalvador.converged.model.mobile.topup.TopUpResponse.class.isAssignableFrom(clazz) ||
                com.jalvador.converged.model.evdedex.EvdeDexMessage.class.isAssignableFrom(clazz);
    }

    /**
     * Writes object into realm with direct Table calls and returns its row key, creating the row
     * when no row carries its primary key and otherwise overwriting the matched row's columns.
     * cache maps each written source to its key, so an object met again through a link or list
     * reuses that key instead of being written twice. Seven models are written inline; the rest go
     * to their helper with realm, the object and the same cache.
     */
    @SuppressWarnings("unchecked")
    @Override
    public long n(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // A proxy resolves to its superclass and any other object to its own class, so plain and
        // managed instances of one model take the same branch.
        Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(com.jalvador.converged.model.login.OAuthToken.class)) {
            OAuthToken token = (OAuthToken) object;
            // reading the schema info makes sure the proxy class is initialized
            OsObjectSchemaInfo expectedInfo = com_jalvador_converged_model_login_OAuthTokenRealmProxy.a;
            // A live, non-frozen proxy whose BaseRealm has a c.c equal to this realm's returns
            // d().c.L() and writes nothing; there is no b comparison here, so a proxy of another
            // realm falls through and is written as data.
            if (token instanceof RealmObjectProxy && !RealmObject.isFrozen(token)) {
                RealmObjectProxy tokenProxy = (RealmObjectProxy) token;
                if (tokenProxy.d().e != null && tokenProxy.d().e.c.c.equals(realm.c.c)) {
                    return tokenProxy.d().c.L();
                }
            }
            // The table handle and column info are fetched once and reused for every native write
            // on this row.
            Table table = realm.k.g(OAuthToken.class);
            long tableNativePtr = table.a_5;
            RealmSchema schema = realm.k;
            schema.a();
            com_jalvador_converged_model_login_OAuthTokenRealmProxy.a_2 columnInfo = (com_jalvador_converged_model_login_OAuthTokenRealmProxy.a_2) schema.g.a(OAuthToken.class);
            long pkColumnKey = columnInfo.e;
            String primaryKeyValue = token.realmGet$access_token();
            long objKey;
            // A null access_token is found with nativeFindFirstNull, so a token with a null key is
            // written onto the first row whose key is null, if one exists.
            if (primaryKeyValue == null) {
                objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            // -1L means no row had the key; createRowWithPrimaryKey makes one with primaryKeyValue
            // and its key replaces -1L. Example: access_token "abc" absent gives a new row keyed
            // "abc", whose other columns are filled below.
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            // The key is cached as soon as the row is known, before any column is written.
            cache.put(token, objKey);
            // Each nullable column is written on every call: a null field sets the column to null
            // with nativeSetNull, so a matched row never keeps an older value for it.
            String refreshToken = token.realmGet$refresh_token();
            if (refreshToken != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.f, objKey, refreshToken, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.f, objKey, false);
            }
            String idToken = token.realmGet$id_token();
            if (idToken != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.g, objKey, idToken, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.g, objKey, false);
            }
            // expires_in is a Number stored through longValue(). Example: 3600 is written as
            // 3600L, and null sets the column to null.
            Number expiresIn = token.realmGet$expires_in();
            if (expiresIn != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.h, objKey, expiresIn.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.h, objKey, false);
            }
            // mobileAuth goes straight to nativeSetBoolean with no null test, unlike the nullable
            // columns above.
            Table.nativeSetBoolean(tableNativePtr, columnInfo.i, objKey, token.realmGet$mobileAuth(), false);
            return objKey;
        } else if (clazz.equals(com.jalvador.converged.model.login.MobileAuthData.class)) {
            MobileAuthData data = (MobileAuthData) object;
            OsObjectSchemaInfo expectedInfo = x1_2.c;
            if (data instanceof RealmObjectProxy && !RealmObject.isFrozen(data)) {
                RealmObjectProxy dataProxy = (RealmObjectProxy) data;
                if (dataProxy.d().e != null && dataProxy.d().e.c.c.equals(realm.c.c)) {
                    return dataProxy.d().c.L();
                }
            }
            Table table = realm.k.g(MobileAuthData.class);
            long tableNativePtr = table.a_5;
            RealmSchema schema = realm.k;
            schema.a();
            x1_2.a_2 columnInfo = (x1_2.a_2) schema.g.a(MobileAuthData.class);
            long pkColumnKey = columnInfo.f;
            String primaryKeyValue = data.realmGet$msisdn();
            long objKey;
            if (primaryKeyValue == null) {
                objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            // From this point the object maps to objKey in cache.
            cache.put(data, objKey);
            String stateCode = data.realmGet$stateCode();
            if (stateCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.e, objKey, stateCode, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.e, objKey, false);
            }
            String clientIP = data.realmGet$clientIP();
            if (clientIP != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.g, objKey, clientIP, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.g, objKey, false);
            }
            String provider = data.realmGet$provider();
            if (provider != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.h, objKey, provider, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.h, objKey, false);
            }
            String tokenValue = data.realmGet$token();
            if (tokenValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.i, objKey, tokenValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.i, objKey, false);
            }
            String version = data.realmGet$version();
            if (version != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.j, objKey, version, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.j, objKey, false);
            }
            String errorID = data.realmGet$errorID();
            if (errorID != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.k, objKey, errorID, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.k, objKey, false);
            }
            String origin = data.realmGet$origin();
            if (origin != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.l, objKey, origin, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.l, objKey, false);
            }
            // Returns the key of the found or newly created row.
            return objKey;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MASubscriber.class)) {
            // Delegated models receive the same cache, so keys recorded by one helper are visible
            // to later lookups in this call.
            return w2_2.f(realm, (com.jalvador.converged.model.mobile.balance.MASubscriber) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfo.class)) {
            return e3_2.e(realm, (com.jalvador.converged.model.mobile.balance.ThresholdInfo) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MANotification.class)) {
            return u2_2.e(realm, (com.jalvador.converged.model.mobile.balance.MANotification) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceType.class)) {
            return m2_2.e(realm, (com.jalvador.converged.model.mobile.balance.AllowanceType) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetail.class)) {
            return y2_2.e(realm, (com.jalvador.converged.model.mobile.balance.TariffDetail) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamMap.class)) {
            return a2_2.e(realm, (com.jalvador.converged.model.mobile.balance.AddonParamMap) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamsMap.class)) {
            return c2_2.e(realm, (com.jalvador.converged.model.mobile.balance.AddonParamsMap) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfo.class)) {
            return i2_2.e(realm, (com.jalvador.converged.model.mobile.balance.AllowanceInfo) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetails.class)) {
            return a3_2.e(realm, (com.jalvador.converged.model.mobile.balance.TariffDetails) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ContractDetails.class)) {
            return q2_2.e(realm, (com.jalvador.converged.model.mobile.balance.ContractDetails) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap.class)) {
            return g2_2.e(realm, (com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Balance.class)) {
            Balance balance = (Balance) object;
            OsObjectSchemaInfo expectedInfo = o2_2.i;
            if (balance instanceof RealmObjectProxy && !RealmObject.isFrozen(balance)) {
                RealmObjectProxy balanceProxy = (RealmObjectProxy) balance;
                if (balanceProxy.d().e != null && balanceProxy.d().e.c.c.equals(realm.c.c)) {
                    return balanceProxy.d().c.L();
                }
            }
            Table table = realm.k.g(Balance.class);
            long tableNativePtr = table.a_5;
            RealmSchema schema = realm.k;
            schema.a();
            o2_2.a_2 columnInfo = (o2_2.a_2) schema.g.a(Balance.class);
            // msisdn in column i is the key, and column i is skipped among the string writes below
            // since the row already holds that value.
            long pkColumnKey = columnInfo.i;
            String primaryKeyValue = balance.realmGet$msisdn();
            long objKey;
            if (primaryKeyValue == null) {
                objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            // objKey is cached before any link or list is written, so every helper called below
            // receives a cache that already maps this balance to its row.
            cache.put(balance, objKey);
            String version = balance.realmGet$version();
            if (version != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.e, objKey, version, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.e, objKey, false);
            }
            String stateCode = balance.realmGet$stateCode();
            if (stateCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.f, objKey, stateCode, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.f, objKey, false);
            }
            String errorID = balance.realmGet$errorID();
            if (errorID != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.g, objKey, errorID, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.g, objKey, false);
            }
            String origin = balance.realmGet$origin();
            if (origin != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.h, objKey, origin, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.h, objKey, false);
            }
            String clientIP = balance.realmGet$clientIP();
            if (clientIP != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.j, objKey, clientIP, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.j, objKey, false);
            }
            String tokenValue = balance.realmGet$token();
            if (tokenValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.k, objKey, tokenValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.k, objKey, false);
            }
            String username = balance.realmGet$username();
            if (username != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.l, objKey, username, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.l, objKey, false);
            }
            // The OsList is opened on the row given by table.n(objKey) and column m; the code
            // below rewrites its contents from subscribers.
            OsList subscribersList = new OsList(table.n(objKey), columnInfo.m);
            RealmList<MASubscriber> subscribers = balance.realmGet$subscribers();
            // Positional writes happen only when subscribers is non-null and its size() equals
            // subscribersList.c(); every other case, a null source included, takes the else
            // branch.
            if (subscribers != null && subscribers.size() == subscribersList.c()) {
                int size = subscribers.size();
                // The loop has no increment of its own: index advances only by the value q_2.a
                // returns.
                for (int index = 0; index < size; ) {
                    MASubscriber subscriber = subscribers.get(index);
                    Long cacheItemIndex = cache.get(subscriber);
                    // the helper stores the row key at this position and returns the next position
                    index = q_2.a(cacheItemIndex == null ? Long.valueOf(w2_2.f(realm, subscriber, cache)) : cacheItemIndex, subscribersList, index, index, 1);
                }
            } else {
                // Otherwise the stored list is emptied with nativeRemoveAll and each element's key
                // is appended in order, from the cache or from a new w2_2.f write. Example: 2
                // stored entries against 3 source subscribers ends with 3 entries; a null source
                // ends with none.
                OsList.nativeRemoveAll(subscribersList.a);
                if (subscribers != null) {
                    for (MASubscriber subscriber : subscribers) {
                        Long cacheItemIndex = cache.get(subscriber);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = w2_2.f(realm, subscriber, cache);
                        }
                        OsList.nativeAddRow(subscribersList.a, cacheItemIndex);
                    }
                }
            }
            String roleType = balance.realmGet$roleType();
            if (roleType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.n, objKey, roleType, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.n, objKey, false);
            }
            String subscriberId = balance.realmGet$subscriberId();
            if (subscriberId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.o, objKey, subscriberId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.o, objKey, false);
            }
            String provider = balance.realmGet$provider();
            if (provider != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.p, objKey, provider, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.p, objKey, false);
            }
            // Example: a balanceInPence of 1250 is stored as 1250L; null sets the column to null.
            Number balanceInPence = balance.realmGet$balanceInPence();
            if (balanceInPence != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.q, objKey, balanceInPence.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.q, objKey, false);
            }
            // The three flags, like isFreestyle, isVMB and isFMC later, are written with no null
            // test.
            Table.nativeSetBoolean(tableNativePtr, columnInfo.r, objKey, balance.realmGet$isLow(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.s, objKey, balance.realmGet$isBarred(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.t, objKey, balance.realmGet$isSuspended(), false);
            // Plain-value lists skip the size test: the stored list is always emptied first, then
            // refilled from the source.
            OsList rolloverIdsList = new OsList(table.n(objKey), columnInfo.u);
            OsList.nativeRemoveAll(rolloverIdsList.a);
            RealmList<String> rolloverIds = balance.realmGet$rolloverIds();
            if (rolloverIds != null) {
                for (String rolloverId : rolloverIds) {
                    // Null entries are kept as null entries. Example: ["a", null, "b"] is stored
                    // as "a", null, "b" in that order; a null list leaves the stored one empty.
                    if (rolloverId == null) {
                        OsList.nativeAddNull(rolloverIdsList.a);
                    } else {
                        OsList.nativeAddString(rolloverIdsList.a, rolloverId);
                    }
                }
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.v, objKey, balance.realmGet$isFreestyle(), false);
            String refreshDate = balance.realmGet$refreshDate();
            if (refreshDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.w, objKey, refreshDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.w, objKey, false);
            }
            String refreshDays = balance.realmGet$refreshDays();
            if (refreshDays != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.x, objKey, refreshDays, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.x, objKey, false);
            }
            String currentMno = balance.realmGet$currentMno();
            if (currentMno != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.y, objKey, currentMno, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.y, objKey, false);
            }
            String tariffName = balance.realmGet$tariffName();
            if (tariffName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.z, objKey, tariffName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.z, objKey, false);
            }
            String tariffType = balance.realmGet$tariffType();
            if (tariffType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.A, objKey, tariffType, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.A, objKey, false);
            }
            String tariffId = balance.realmGet$tariffId();
            if (tariffId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.B, objKey, tariffId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.B, objKey, false);
            }
            String pending = balance.realmGet$pending();
            if (pending != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.C, objKey, pending, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.C, objKey, false);
            }
            String contentName = balance.realmGet$contentName();
            if (contentName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.D, objKey, contentName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.D, objKey, false);
            }
            String bannerName = balance.realmGet$bannerName();
            if (bannerName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.E, objKey, bannerName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.E, objKey, false);
            }
            // A present link stores the key from the cache, or from i2_2.e when this object was
            // not yet written; an absent one calls nativeNullifyLink, so a link left on a matched
            // row is removed.
            AllowanceInfo allowanceInfo = balance.realmGet$allowanceInfo();
            if (allowanceInfo != null) {
                Long cacheItemIndex = cache.get(allowanceInfo);
                Long linkKey = cacheItemIndex == null ? Long.valueOf(i2_2.e(realm, allowanceInfo, cache)) : cacheItemIndex;
                Table.nativeSetLink(tableNativePtr, columnInfo.F, objKey, linkKey, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.F, objKey);
            }
            ThresholdInfo thresholdInfo = balance.realmGet$thresholdInfo();
            if (thresholdInfo != null) {
                Long cacheItemIndex = cache.get(thresholdInfo);
                Long linkKey = cacheItemIndex == null ? Long.valueOf(e3_2.e(realm, thresholdInfo, cache)) : cacheItemIndex;
                Table.nativeSetLink(tableNativePtr, columnInfo.G, objKey, linkKey, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.G, objKey);
            }
            ContractDetails contractDetails = balance.realmGet$contractDetails();
            if (contractDetails != null) {
                Long cacheItemIndex = cache.get(contractDetails);
                Long linkKey = cacheItemIndex == null ? Long.valueOf(q2_2.e(realm, contractDetails, cache)) : cacheItemIndex;
                Table.nativeSetLink(tableNativePtr, columnInfo.H, objKey, linkKey, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.H, objKey);
            }
            TariffDetails tariffDetails = balance.realmGet$tariffDetails();
            if (tariffDetails != null) {
                Long cacheItemIndex = cache.get(tariffDetails);
                Long linkKey = cacheItemIndex == null ? Long.valueOf(a3_2.e(realm, tariffDetails, cache)) : cacheItemIndex;
                Table.nativeSetLink(tableNativePtr, columnInfo.I, objKey, linkKey, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.I, objKey);
            }
            // addons in column J follows the subscribers logic, with e2_2.e writing uncached
            // elements.
            OsList addonsList = new OsList(table.n(objKey), columnInfo.J);
            RealmList<Addon> addons = balance.realmGet$addons();
            if (addons != null && addons.size() == addonsList.c()) {
                int size = addons.size();
                for (int index = 0; index < size; ) {
                    Addon addon = addons.get(index);
                    Long cacheItemIndex = cache.get(addon);
                    index = q_2.a(cacheItemIndex == null ? Long.valueOf(e2_2.e(realm, addon, cache)) : cacheItemIndex, addonsList, index, index, 1);
                }
            } else {
                OsList.nativeRemoveAll(addonsList.a);
                if (addons != null) {
                    for (Addon addon : addons) {
                        Long cacheItemIndex = cache.get(addon);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = e2_2.e(realm, addon, cache);
                        }
                        OsList.nativeAddRow(addonsList.a, cacheItemIndex);
                    }
                }
            }
            // notifications in column K uses the same size test and fallback, with u2_2.e for
            // uncached elements.
            OsList notificationsList = new OsList(table.n(objKey), columnInfo.K);
            RealmList<MANotification> notifications = balance.realmGet$notifications();
            if (notifications != null && notifications.size() == notificationsList.c()) {
                int size = notifications.size();
                for (int index = 0; index < size; ) {
                    MANotification notification = notifications.get(index);
                    Long cacheItemIndex = cache.get(notification);
                    index = q_2.a(cacheItemIndex == null ? Long.valueOf(u2_2.e(realm, notification, cache)) : cacheItemIndex, notificationsList, index, index, 1);
                }
            } else {
                OsList.nativeRemoveAll(notificationsList.a);
                if (notifications != null) {
                    for (MANotification notification : notifications) {
                        Long cacheItemIndex = cache.get(notification);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = u2_2.e(realm, notification, cache);
                        }
                        OsList.nativeAddRow(notificationsList.a, cacheItemIndex);
                    }
                }
            }
            // familyPlanSavings is rebuilt like rolloverIds, each Integer stored with longValue()
            // and nulls kept as null entries.
            OsList familyPlanSavingsList = new OsList(table.n(objKey), columnInfo.L);
            OsList.nativeRemoveAll(familyPlanSavingsList.a);
            RealmList<Integer> familyPlanSavings = balance.realmGet$familyPlanSavings();
            if (familyPlanSavings != null) {
                for (Integer saving : familyPlanSavings) {
                    if (saving == null) {
                        OsList.nativeAddNull(familyPlanSavingsList.a);
                    } else {
                        OsList.nativeAddLong(familyPlanSavingsList.a, saving.longValue());
                    }
                }
            }
            // The two family-plan numbers use the same Number-or-null handling as balanceInPence.
            Number familyPlanMaxMembers = balance.realmGet$familyPlanMaxMembers();
            if (familyPlanMaxMembers != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.M, objKey, familyPlanMaxMembers.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.M, objKey, false);
            }
            Number familyPlanSavingPerMember = balance.realmGet$familyPlanSavingPerMember();
            if (familyPlanSavingPerMember != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.N, objKey, familyPlanSavingPerMember.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.N, objKey, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.O, objKey, balance.realmGet$isVMB(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.P, objKey, balance.realmGet$isFMC(), false);
            // offerings in column Q is the last list, reconciled with s2_2.e for uncached
            // elements.
            OsList offeringsList = new OsList(table.n(objKey), columnInfo.Q);
            RealmList<FmcOffer> offerings = balance.realmGet$offerings();
            if (offerings != null && offerings.size() == offeringsList.c()) {
                int size = offerings.size();
                for (int index = 0; index < size; ) {
                    FmcOffer offer = offerings.get(index);
                    Long cacheItemIndex = cache.get(offer);
                    index = q_2.a(cacheItemIndex == null ? Long.valueOf(s2_2.e(realm, offer, cache)) : cacheItemIndex, offeringsList, index, index, 1);
                }
            } else {
                OsList.nativeRemoveAll(offeringsList.a);
                if (offerings != null) {
                    for (FmcOffer offer : offerings) {
                        Long cacheItemIndex = cache.get(offer);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = s2_2.e(realm, offer, cache);
                        }
                        OsList.nativeAddRow(offeringsList.a, cacheItemIndex);
                    }
                }
            }
            // Returns the Balance row key after all its columns, links and lists are written.
            return objKey;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Allowance.class)) {
            return k2_2.e(realm, (com.jalvador.converged.model.mobile.balance.Allowance) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap.class)) {
            return c3_2.e(realm, (com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Addon.class)) {
            return e2_2.e(realm, (com.jalvador.converged.model.mobile.balance.Addon) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.FmcOffer.class)) {
            return s2_2.e(realm, (com.jalvador.converged.model.mobile.balance.FmcOffer) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Offering.class)) {
            // Offering rows are written by the Offering proxy's e, which the OfferingsResponse
            // branch below also calls for its offerings list.
            return com_jalvador_converged_model_mobile_offerings_OfferingRealmProxy.e(realm, (com.jalvador.converged.model.mobile.offerings.Offering) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.UserChoiceOffering.class)) {
            UserChoiceOffering offering = (UserChoiceOffering) object;
            OsObjectSchemaInfo expectedInfo = y3_2.c;
            if (offering instanceof RealmObjectProxy && !RealmObject.isFrozen(offering)) {
                RealmObjectProxy offeringProxy = (RealmObjectProxy) offering;
                if (offeringProxy.d().e != null && offeringProxy.d().e.c.c.equals(realm.c.c)) {
                    return offeringProxy.d().c.L();
                }
            }
            Table table = realm.k.g(UserChoiceOffering.class);
            long tableNativePtr = table.a_5;
            RealmSchema schema = realm.k;
            schema.a();
            y3_2.a_2 columnInfo = (y3_2.a_2) schema.g.a(UserChoiceOffering.class);
            long pkColumnKey = columnInfo.e;
            String primaryKeyValue = offering.realmGet$msisdn();
            long objKey;
            // Unlike the other inline models, a null msisdn skips the lookup entirely, leaving -1L
            // so createRowWithPrimaryKey is called with null.
            if (primaryKeyValue != null) {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            } else {
                objKey = -1L;
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            cache.put(offering, objKey);
            // The link takes the cached key or the one from w3_2.f; a null offering nullifies
            // column f.
            PrimaryOffering primaryOffering = offering.realmGet$offering();
            if (primaryOffering != null) {
                Long cacheItemIndex = cache.get(primaryOffering);
                Long linkKey = cacheItemIndex == null ? Long.valueOf(w3_2.f(realm, primaryOffering, cache)) : cacheItemIndex;
                Table.nativeSetLink(tableNativePtr, columnInfo.f, objKey, linkKey, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.f, objKey);
            }
            // refreshDate in column g follows the value-or-null rule.
            String refreshDate = offering.realmGet$refreshDate();
            if (refreshDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.g, objKey, refreshDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.g, objKey, false);
            }
            return objKey;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingId.class)) {
            return r3_2.f(realm, (com.jalvador.converged.model.mobile.offerings.OfferingId) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Contract.class)) {
            return p3_2.f(realm, (com.jalvador.converged.model.mobile.offerings.Contract) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingsResponse.class)) {
            OfferingsResponse response = (OfferingsResponse) object;
            OsObjectSchemaInfo expectedInfo = u3_2.d;
            if (response instanceof RealmObjectProxy && !RealmObject.isFrozen(response)) {
                RealmObjectProxy responseProxy = (RealmObjectProxy) response;
                if (responseProxy.d().e != null && responseProxy.d().e.c.c.equals(realm.c.c)) {
                    return responseProxy.d().c.L();
                }
            }
            Table table = realm.k.g(OfferingsResponse.class);
            long tableNativePtr = table.a_5;
            RealmSchema schema = realm.k;
            schema.a();
            u3_2.a_2 columnInfo = (u3_2.a_2) schema.g.a(OfferingsResponse.class);
            long pkColumnKey = columnInfo.e;
            String primaryKeyValue = response.realmGet$msisdn();
            long objKey;
            if (primaryKeyValue == null) {
                objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            cache.put(response, objKey);
            String version = response.realmGet$version();
            if (version != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.f, objKey, version, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.f, objKey, false);
            }
            String stateCode = response.realmGet$stateCode();
            if (stateCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.g, objKey, stateCode, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.g, objKey, false);
            }
            String errorID = response.realmGet$errorID();
            if (errorID != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.h, objKey, errorID, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.h, objKey, false);
            }
            String origin = response.realmGet$origin();
            if (origin != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.i, objKey, origin, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.i, objKey, false);
            }
            String clientIP = response.realmGet$clientIP();
            if (clientIP != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.j, objKey, clientIP, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.j, objKey, false);
            }
            String tokenValue = response.realmGet$token();
            if (tokenValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.k, objKey, tokenValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.k, objKey, false);
            }
            OsList offeringsList = new OsList(table.n(objKey), columnInfo.l);
            RealmList<Offering> offerings = response.realmGet$offerings();
            if (offerings != null && offerings.size() == offeringsList.c()) {
                int size = offerings.size();
                for (int index = 0; index < size; ) {
                    Offering offering = offerings.get(index);
                    Long cacheItemIndex = cache.get(offering);
                    // Uncached Offering elements are written by the Offering proxy's e and take
                    // that key.
                    index = q_2.a(cacheItemIndex == null ? Long.valueOf(com_jalvador_converged_model_mobile_offerings_OfferingRealmProxy.e(realm, offering, cache)) : cacheItemIndex, offeringsList, index, index, 1);
                }
            } else {
                OsList.nativeRemoveAll(offeringsList.a);
                if (offerings != null) {
                    for (Offering offering : offerings) {
                        Long cacheItemIndex = cache.get(offering);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = com_jalvador_converged_model_mobile_offerings_OfferingRealmProxy.e(realm, offering, cache);
                        }
                        OsList.nativeAddRow(offeringsList.a, cacheItemIndex);
                    }
                }
            }
            return objKey;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.PrimaryOffering.class)) {
            // PrimaryOffering rows come from w3_2.f, the helper also used for UserChoiceOffering's
            // link above.
            return w3_2.f(realm, (com.jalvador.converged.model.mobile.offerings.PrimaryOffering) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.Cap.class)) {
            return i3_2.e(realm, (com.jalvador.converged.model.mobile.capping.Cap) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.SpendCap.class)) {
            SpendCap spendCap = (SpendCap) object;
            OsObjectSchemaInfo expectedInfo = k3_2.d;
            if (spendCap instanceof RealmObjectProxy && !RealmObject.isFrozen(spendCap)) {
                RealmObjectProxy spendCapProxy = (RealmObjectProxy) spendCap;
                if (spendCapProxy.d().e != null && spendCapProxy.d().e.c.c.equals(realm.c.c)) {
                    return spendCapProxy.d().c.L();
                }
            }
            Table table = realm.k.g(SpendCap.class);
            long tableNativePtr = table.a_5;
            RealmSchema schema = realm.k;
            schema.a();
            k3_2.a_2 columnInfo = (k3_2.a_2) schema.g.a(SpendCap.class);
            long pkColumnKey = columnInfo.i;
            String primaryKeyValue = spendCap.realmGet$msisdn();
            long objKey;
            if (primaryKeyValue == null) {
                objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            cache.put(spendCap, objKey);
            String version = spendCap.realmGet$version();
            if (version != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.e, objKey, version, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.e, objKey, false);
            }
            String stateCode = spendCap.realmGet$stateCode();
            if (stateCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.f, objKey, stateCode, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.f, objKey, false);
            }
            String errorID = spendCap.realmGet$errorID();
            if (errorID != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.g, objKey, errorID, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.g, objKey, false);
            }
            String origin = spendCap.realmGet$origin();
            if (origin != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.h, objKey, origin, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.h, objKey, false);
            }
            String clientIP = spendCap.realmGet$clientIP();
            if (clientIP != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.j, objKey, clientIP, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.j, objKey, false);
            }
            String tokenValue = spendCap.realmGet$token();
            if (tokenValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.k, objKey, tokenValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.k, objKey, false);
            }
            // The Cap list follows the same size test and fallback as Balance's model lists, with
            // i3_2.e writing uncached Cap objects.
            OsList capsList = new OsList(table.n(objKey), columnInfo.l);
            RealmList<Cap> caps = spendCap.realmGet$spendCap();
            if (caps != null && caps.size() == capsList.c()) {
                int size = caps.size();
                for (int index = 0; index < size; ) {
                    Cap cap = caps.get(index);
                    Long cacheItemIndex = cache.get(cap);
                    index = q_2.a(cacheItemIndex == null ? Long.valueOf(i3_2.e(realm, cap, cache)) : cacheItemIndex, capsList, index, index, 1);
                }
            } else {
                OsList.nativeRemoveAll(capsList.a);
                if (caps != null) {
                    for (Cap cap : caps) {
                        Long cacheItemIndex = cache.get(cap);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = i3_2.e(realm, cap, cache);
                        }
                        OsList.nativeAddRow(capsList.a, cacheItemIndex);
                    }
                }
            }
            return objKey;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.BlankApiSuccess.class)) {
            // BlankApiSuccess and CardInfo are written by their helpers' b rather than e.
            return g3_2.b(realm, (com.jalvador.converged.model.mobile.capping.BlankApiSuccess) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.cardinfo.CardInfo.class)) {
            return m3_2.b(realm, (com.jalvador.converged.model.mobile.cardinfo.CardInfo) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.spendcap.SpendCapEntry.class)) {
            SpendCapEntry entry = (SpendCapEntry) object;
            OsObjectSchemaInfo expectedInfo = a4_2.c;
            if (entry instanceof RealmObjectProxy && !RealmObject.isFrozen(entry)) {
                RealmObjectProxy entryProxy = (RealmObjectProxy) entry;
                if (entryProxy.d().e != null && entryProxy.d().e.c.c.equals(realm.c.c)) {
                    return entryProxy.d().c.L();
                }
            }
            Table table = realm.k.g(SpendCapEntry.class);
            long tableNativePtr = table.a_5;
            RealmSchema schema = realm.k;
            schema.a();
            a4_2.a_2 columnInfo = (a4_2.a_2) schema.g.a(SpendCapEntry.class);
            long pkColumnKey = columnInfo.e;
            String primaryKeyValue = entry.realmGet$msisdn();
            long objKey;
            if (primaryKeyValue == null) {
                objKey = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                objKey = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            cache.put(entry, objKey);
            // Example: a timeStampMillis of 5000 is stored as 5000L; null sets column f to null.
            Number timeStampMillis = entry.realmGet$timeStampMillis();
            if (timeStampMillis != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.f, objKey, timeStampMillis.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.f, objKey, false);
            }
            return objKey;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.oauth.MobileTokenResponse.class)) {
            // The last three models are written by their helpers' b, each given the same cache.
            return com_jalvador_converged_model_mobile_oauth_MobileTokenResponseRealmProxy.b(realm, (com.jalvador.converged.model.mobile.oauth.MobileTokenResponse) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.mobile.topup.TopUpResponse.class)) {
            return c4_2.b(realm, (com.jalvador.converged.model.mobile.topup.TopUpResponse) object, cache);
        } else if (clazz.equals(com.jalvador.converged.model.evdedex.EvdeDexMessage.class)) {
            return v1_2.b(realm, (com.jalvador.converged.model.evdedex.EvdeDexMessage) object, cache);
        } else {
            // Unlisted classes throw here, before any table is touched.
            throw ModuleMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * Answers false for every listed model; an unlisted class throws getMissingProxyClassException
     * instead of returning false, unlike hasPrimaryKeyImpl.
     */
    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        // Branch order carries no meaning here or in the other chains: each compares with equals
        // against a distinct class, so at most one branch can match.
        if (clazz.equals(com.jalvador.converged.model.login.OAuthToken.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.login.MobileAuthData.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MASubscriber.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfo.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MANotification.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceType.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetail.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamMap.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamsMap.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfo.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetails.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ContractDetails.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Balance.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Allowance.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Addon.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.FmcOffer.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Offering.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.UserChoiceOffering.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingId.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Contract.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingsResponse.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.PrimaryOffering.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.Cap.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.SpendCap.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.BlankApiSuccess.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.cardinfo.CardInfo.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.spendcap.SpendCapEntry.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.oauth.MobileTokenResponse.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.mobile.topup.TopUpResponse.class)) {
            return false;
        } else if (clazz.equals(com.jalvador.converged.model.evdedex.EvdeDexMessage.class)) {
            return false;
        } else {
            throw ModuleMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates the proxy for clazz over a given row: baseRealm, row, columnInfo, acceptDefaultValue
     * and excludeFields go onto the thread-local RealmObjectContext, the proxy is constructed, and
     * the finally clears the context whether construction succeeds or throws.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, ug.j_2 row, ug.c_2 columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // baseRealm arrives as Object and is cast to BaseRealm on the next line; any other type
        // throws ClassCastException there, inside the try, so the context is still cleared.
        final BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.j.get();
        try {
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // The null check runs after set, so a null clazz still leaves through the finally with
            // the context cleared.
            Objects.requireNonNull(clazz, "A class extending RealmObject must be provided");

            // Each branch constructs the same proxy type copyOrUpdate builds for that model, such
            // as o2_2 for Balance and x1_2 for MobileAuthData.
            if (clazz.equals(com.jalvador.converged.model.login.OAuthToken.class)) {
                return clazz.cast(new com_jalvador_converged_model_login_OAuthTokenRealmProxy());
            } else if (clazz.equals(com.jalvador.converged.model.login.MobileAuthData.class)) {
                return clazz.cast(new x1_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MASubscriber.class)) {
                return clazz.cast(new w2_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfo.class)) {
                return clazz.cast(new e3_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MANotification.class)) {
                return clazz.cast(new u2_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceType.class)) {
                return clazz.cast(new m2_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetail.class)) {
                return clazz.cast(new y2_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamMap.class)) {
                return clazz.cast(new a2_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamsMap.class)) {
                return clazz.cast(new c2_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfo.class)) {
                return clazz.cast(new i2_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetails.class)) {
                return clazz.cast(new a3_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ContractDetails.class)) {
                return clazz.cast(new q2_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap.class)) {
                return clazz.cast(new g2_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Balance.class)) {
                return clazz.cast(new o2_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Allowance.class)) {
                return clazz.cast(new k2_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap.class)) {
                return clazz.cast(new c3_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Addon.class)) {
                return clazz.cast(new e2_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.FmcOffer.class)) {
                return clazz.cast(new s2_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Offering.class)) {
                return clazz.cast(new com_jalvador_converged_model_mobile_offerings_OfferingRealmProxy());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.UserChoiceOffering.class)) {
                return clazz.cast(new y3_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingId.class)) {
                return clazz.cast(new r3_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Contract.class)) {
                return clazz.cast(new p3_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingsResponse.class)) {
                return clazz.cast(new u3_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.PrimaryOffering.class)) {
                return clazz.cast(new w3_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.Cap.class)) {
                return clazz.cast(new i3_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.SpendCap.class)) {
                return clazz.cast(new k3_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.BlankApiSuccess.class)) {
                return clazz.cast(new g3_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.cardinfo.CardInfo.class)) {
                return clazz.cast(new m3_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.spendcap.SpendCapEntry.class)) {
                return clazz.cast(new a4_2());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.oauth.MobileTokenResponse.class)) {
                return clazz.cast(new com_jalvador_converged_model_mobile_oauth_MobileTokenResponseRealmProxy());
            } else if (clazz.equals(com.jalvador.converged.model.mobile.topup.TopUpResponse.class)) {
                return clazz.cast(new c4_2());
            } else if (clazz.equals(com.jalvador.converged.model.evdedex.EvdeDexMessage.class)) {
                return clazz.cast(new v1_2());
            } else {
                // An unlisted class throws after set; the finally below clears the context for
                // this case too.
                throw ModuleMediator.getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing here keeps one proxy's row, column info and exclude list from staying on
            // the thread after this call.
            objectContext.clear();
        }
    }

    /**
     * Every listed model throws what ModuleMediator.i builds from its fully qualified name,
     * consistent with isEmbedded answering false for all of them; an unlisted class gets
     * getMissingProxyClassException instead. No branch reads realm, unmanagedRealmObject, cache or
     * flags.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedRealmObject, E managedRealmObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        Class<E> clazz = (Class<E>) managedRealmObject.getClass().getSuperclass();

        if (clazz.equals(com.jalvador.converged.model.login.OAuthToken.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.login.OAuthToken");
        } else if (clazz.equals(com.jalvador.converged.model.login.MobileAuthData.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.login.MobileAuthData");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MASubscriber.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.MASubscriber");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfo.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.ThresholdInfo");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.MANotification.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.MANotification");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceType.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.AllowanceType");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetail.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.TariffDetail");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamMap.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.AddonParamMap");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AddonParamsMap.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.AddonParamsMap");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfo.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.AllowanceInfo");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.TariffDetails.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.TariffDetails");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ContractDetails.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.ContractDetails");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.AllowanceInfoAllowancesMap");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Balance.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.Balance");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Allowance.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.Allowance");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.ThresholdInfoColorsMap");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.Addon.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.Addon");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.balance.FmcOffer.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.balance.FmcOffer");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Offering.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.offerings.Offering");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.UserChoiceOffering.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.offerings.UserChoiceOffering");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingId.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.offerings.OfferingId");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.Contract.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.offerings.Contract");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.OfferingsResponse.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.offerings.OfferingsResponse");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.offerings.PrimaryOffering.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.offerings.PrimaryOffering");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.Cap.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.capping.Cap");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.SpendCap.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.capping.SpendCap");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.capping.BlankApiSuccess.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.capping.BlankApiSuccess");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.cardinfo.CardInfo.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.cardinfo.CardInfo");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.spendcap.SpendCapEntry.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.spendcap.SpendCapEntry");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.oauth.MobileTokenResponse.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.oauth.MobileTokenResponse");
        } else if (clazz.equals(com.jalvador.converged.model.mobile.topup.TopUpResponse.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.mobile.topup.TopUpResponse");
        } else if (clazz.equals(com.jalvador.converged.model.evdedex.EvdeDexMessage.class)) {
            throw ModuleMediator.i("com.jalvador.converged.model.evdedex.EvdeDexMessage");
        } else {
            throw ModuleMediator.getMissingProxyClassException(clazz);
        }
    }

    /**
     * Answers true unconditionally; no argument or state of this mediator affects it.
     */
    @Override
    public boolean q() {
        return true;
    }
}
