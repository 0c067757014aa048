package com.belrofen.OfficeJerk.model;

import java.util.Map;

/**
 * One button of a scene object, built from its map under "selected".
 */
public class ButtonData
{
    public ButtonData(Map<String, Object> dict)
    {
    }
}
