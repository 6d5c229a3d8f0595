{"data":{"items":[
 {"id":"vid001","title":"Gols da rodada","uploaded":"2030-02-10T20:30:04.000Z","thumbnail":{"hqDefault":"http://app.fanclub.example/img/foto.png"}},
 {"id":"vid002","title":"Entrevista com o presidente","uploaded":"2030-02-03T10:00:00.000Z","thumbnail":{"hqDefault":"http://app.fanclub.example/img/foto.png"}}
]}}
