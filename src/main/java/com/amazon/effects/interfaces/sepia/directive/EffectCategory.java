/*
 * Holds one named group of effect icons, built through the Lombok builder; the handler flattens
 * the icons of every category into one list, skipping the category whose name equals the caption
 * constant.
 */
package com.amazon.effects.interfaces.sepia.directive;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**                   {
 *                    "name":"worlds",
 *                    "thumbnail":"http://www.example.com/effects/wilderness.png",
 *                    "icons":[...]
 */
@Getter
@Setter
@Builder
public class EffectCategory {
    private String name;
    private String thumbnail;
    private List<EffectIcon> icons;

    EffectCategory(String name, String thumbnail, List<EffectIcon> icons) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.icons = icons;
    }
}
