/*
 * Declares an empty class with no properties, constructor or behaviour.
 */
package com.jalvador.converged.model.cable.service

class EquipmentDetailsByServiceCategory
