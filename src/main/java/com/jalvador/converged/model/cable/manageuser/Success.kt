/*
 * Declares a class with no properties or methods, so its instances carry no data.
 */
package com.jalvador.converged.model.cable.manageuser

class Success
