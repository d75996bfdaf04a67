package com.pellevik.eventmanagement.view.common.scan.otp

internal object SendOtpFragmentOnViewCreatedClosure3x2 : () -> Unit {
    override fun invoke() {
        // No operation
    }
}
