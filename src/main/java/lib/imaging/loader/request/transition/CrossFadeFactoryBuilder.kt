package lib.imaging.loader.request.transition

/**
 * Builds the cross fade of [duration] ms; off unless enabled.
 */
class CrossFadeFactoryBuilder(private val duration: Int) {
    private var isCrossFadeEnabled = false

    fun setCrossFadeEnabled(isCrossFadeEnabled: Boolean): CrossFadeFactoryBuilder {
        this.isCrossFadeEnabled = isCrossFadeEnabled
        return this
    }

    fun build() = CrossFadeFactory(duration, isCrossFadeEnabled)
}
