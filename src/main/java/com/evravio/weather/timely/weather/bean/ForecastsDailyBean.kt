/*
 * Mirrors a nested reply: dailyForecasts, then temperature, then minimum or maximum, then value,
 * with day.iconPhrase beside it. Every level except the values is nullable, so readers need a null
 * check at each step. An absent value reads as 0.0.
 */
package com.evravio.weather.timely.weather.bean

/** Daily forecasts of the other provider (temperatures in Fahrenheit). */
class ForecastsDailyBean {
    var dailyForecasts: List<DailyForecastsBean>? = null

    class DailyForecastsBean {
        var day: DayBean? = null
        var temperature: TemperatureBean? = null

        class DayBean {
            var iconPhrase: String? = null
        }

        class TemperatureBean {
            var minimum: MinimumBean? = null
            var maximum: MaximumBean? = null

            class MinimumBean {
                var value: Double = 0.0
            }

            class MaximumBean {
                var value: Double = 0.0
            }
        }
    }
}
