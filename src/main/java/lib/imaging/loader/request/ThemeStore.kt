package lib.imaging.loader.request

/**
 * New, empty Glide request options.
 */
class ThemeStore : AgreementStore()
