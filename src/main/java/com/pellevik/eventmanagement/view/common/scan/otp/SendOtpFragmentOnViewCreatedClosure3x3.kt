package com.pellevik.eventmanagement.view.common.scan.otp

internal object SendOtpFragmentOnViewCreatedClosure3x3 : () -> Unit {
    override fun invoke() {
        // No operation
    }
}
