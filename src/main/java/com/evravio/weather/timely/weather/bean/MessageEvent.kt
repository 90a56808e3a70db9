package com.evravio.weather.timely.weather.bean

/** EventBus message: `login` names the command, `code` carries its number (e.g. a cityId). */
class MessageEvent(var code: Int, var login: String?)
