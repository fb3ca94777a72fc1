/*
 * Maps each supported push service to the platform string reported in analytics.
 */
package com.evdedex.infra

enum class PushType(val platform: String){
    FCM("gcm"),
    HUAWEI("huawei")
}
