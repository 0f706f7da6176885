package com.dorvario.tabgame.ui.widgets

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.dorvario.system.StringHelper
import com.dorvario.tabgame.ui.theme.colorText

// Draws a title whose font size shrinks by scaleFactor until the text fits the available box
// or the size drops below minFontSize.
@Composable
fun AutoSizableTextField(
    title: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 32.sp,
    maxLines: Int = 1,
    minFontSize: TextUnit,
    scaleFactor: Float = 0.95f
) {
    BoxWithConstraints(modifier = modifier) {
        var dynamicFontSize = fontSize

        // The line cap follows the word count, so two words with maxLines 3 allow only 2 lines.
        val currentWordCount = StringHelper.wordCount(title)

        // Lays out the title with the current font size to measure it.
        @Composable
        fun calculateParagraph(): Paragraph = Paragraph(
            text = title,
            style = TextStyle(fontSize = dynamicFontSize, fontWeight = FontWeight.Bold),
            constraints = Constraints(maxWidth = constraints.maxWidth),
            density = LocalDensity.current,
            fontFamilyResolver = LocalFontFamilyResolver.current,
            maxLines = if (currentWordCount < maxLines) currentWordCount else maxLines
        )

        var paragraph = calculateParagraph()
        with(LocalDensity.current) {
            // Shrinks until the text fits both the box height and the line limit. The minimum is
            // checked before each shrink, so the final size can end one step below minFontSize:
            // with a 20sp minimum, 20.5sp still shrinks to about 19.5sp.
            while (paragraph.height.toDp() > maxHeight || paragraph.didExceedMaxLines) {
                if (dynamicFontSize < minFontSize) break
                dynamicFontSize *= scaleFactor
                paragraph = calculateParagraph()
            }
        }

        // Must match the maxLines used in calculateParagraph, so the drawn text wraps the way it
        // was measured.
        val visibleLines = when {
            currentWordCount < maxLines -> currentWordCount
            else -> maxLines
        }

        Text(
            text = title,
            color = colorText,
            fontSize = dynamicFontSize,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Visible,
            softWrap = true,
            maxLines = visibleLines
        )
    }
}
