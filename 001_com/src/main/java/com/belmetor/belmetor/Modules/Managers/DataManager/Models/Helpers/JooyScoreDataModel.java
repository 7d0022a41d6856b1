package com.belmetor.belmetor.Modules.Managers.DataManager.Models.Helpers;

import java.util.List;

public class JooyScoreDataModel {

    private List<Float> values;
    private Float maxYValue;
    private Float minYValue;

    public List<Float> getValues() {
        return values;
    }

    /**
     * Funcion para modificar los valores de las lista y obtener el maxY y minY
     * Para el grafico
     */
    public void setValues(List<Float> values) {
        this.values = values;
        // Obtenemos los valores del array
        Float maxValue = -Float.MAX_VALUE, minValue = Float.MAX_VALUE;
        // Starting max at -Float.MAX_VALUE and min at Float.MAX_VALUE means an empty list leaves
        // max below min. A null list or null element throws NullPointerException, after the list
        // is already stored.
        for (Float maxf : values)
            if (maxf > maxValue)
                maxValue = maxf;

        for (Float minf : values)
            if (minf < minValue)
                minValue = minf;
        setMaxYValue(maxValue);
        setMinYValue(minValue);
    }

    public Float getMaxYValue() {
        return maxYValue;
    }

    public void setMaxYValue(Float maxYValue) {
        this.maxYValue = maxYValue;
    }

    public Float getMinYValue() {
        return minYValue;
    }

    public void setMinYValue(Float minYValue) {
        this.minYValue = minYValue;
    }
}
