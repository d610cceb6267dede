package net.rentarex

import credentials.GetFailure

// maps a failure tag to a failure carrying its code
class GetErrorMapper : (String?, String?) -> GetFailure {
        /**
         * A null or unknown tag maps to code 4, and the message passes through unchanged.
         */
        override fun invoke(tag: String?, message: String?): GetFailure = when (tag) {
            "GET_CANCELED_TAG" -> GetFailure(0, message)
            "GET_INTERRUPTED" -> GetFailure(2, message)
            "GET_NO_CREDENTIALS" -> GetFailure(6, message)
            else -> GetFailure(4, message)
        }
    }
