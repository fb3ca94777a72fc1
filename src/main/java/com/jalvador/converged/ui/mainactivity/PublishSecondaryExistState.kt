/*
 * Publishes the secondary-user flag as success on isSecondaryExistData.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource

internal fun MainActivityViewModel.publishSecondaryExistState(isSecondaryExist: Boolean) {
        isSecondaryExistData.value = Resource.success(isSecondaryExist)
}
