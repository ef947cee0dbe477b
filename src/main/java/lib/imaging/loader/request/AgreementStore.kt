package lib.imaging.loader.request

import com.bumptech.glide.request.BaseRequestOptions

/**
 * Glide's request options; each option returns the same options.
 */
open class AgreementStore : BaseRequestOptions<AgreementStore>()
