package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.ui.ErrorLiveData

/**
 * Tagged CABLE like handleCable401, so observers cannot tell these two 401s apart.
 */
internal suspend fun MainActivityViewModel.handleOrderAppointments401() {
    // Reports a 401 HTTP response from the order appointments call as a cable error
    ErrorLiveData.setError(Resource.error(ErrorResponse(ErrorCode.HTTP401), Resource.Type.CABLE))
}
