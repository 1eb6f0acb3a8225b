/**
 * @name 平台替身音源
 * @description Source script for the platform stand-in (stubs/platform): its url endpoint gives a track's audio URL.
 */
var BASE = 'http://127.0.0.1:18080'
var QUALITYS = ['128k', '320k', 'flac']

lx.on(lx.EVENT_NAMES.request, function (req) {
  return new Promise(function (resolve, reject) {
    if (req.action !== 'musicUrl') return reject(new Error('不支持的操作：' + req.action))
    var url = BASE + '/' + req.source + '/url?id=' + encodeURIComponent(req.info.musicInfo.id) + '&quality=' + req.info.type
    lx.request(url, { method: 'get' }, function (err, resp, body) {
      if (err) return reject(err)
      if (resp.statusCode !== 200) return reject(new Error((body && body.error) || 'HTTP ' + resp.statusCode))
      resolve(body.url)
    })
  })
})

var sources = {}
;['kw', 'kg', 'tx', 'wy'].forEach(function (s) {
  sources[s] = { name: s, type: 'music', actions: ['musicUrl'], qualitys: QUALITYS }
})
lx.send(lx.EVENT_NAMES.inited, { sources: sources })
