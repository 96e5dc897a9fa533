package res

import ideabits.fmc.R

object Colors {
    const val buttonIcon = R.color.buttonIcon
    const val buttonDisabled = R.color.buttonDisabled
    const val buttonEnabled = R.color.buttonEnabled
}

object Styleable {
    val Button: IntArray = R.styleable.Button
    const val Button_showIcon = R.styleable.Button_showIcon
    const val Button_size = R.styleable.Button_size
}

object Styles {
    const val buttonTextBasicDisabled = R.style.buttonTextBasicDisabled
    const val buttonTextBasicEnabled = R.style.buttonTextBasicEnabled
    const val buttonTextSmallDisabled = R.style.buttonTextSmallDisabled
    const val buttonTextSmallEnabled = R.style.buttonTextSmallEnabled
}
