package com.jalvador.dev.virginmobile.data.model

import com.jalvador.dev.virginmobile.data.enumtype.MANotificationId
import com.jalvador.dev.virginmobile.data.enumtype.MANotificationType
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class MANotificationModel (
	var id: String = "",
	var title: String = "",
	var description: String = "",
	var iconName: String? = null,
	var type: String = MANotificationType.Soft.toString(),
	var url: String? = null,
	var priority: Int = 0): RealmModel
{
	// Both enums are read from type and id on each access; no backing fields, so not persisted.
	val typeEnum get() = MANotificationType.from(type)

	val idEnum get() = MANotificationId.from(id)
}
