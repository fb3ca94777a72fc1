/*
 * Has no properties, so Gson serializes an instance as an empty JSON object.
 */
package com.jalvador.converged.model.cable.manageuser.updateuser

class UserUpdateDetails ()
