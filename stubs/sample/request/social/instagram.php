{"data":[
 {"id":"9001","caption":{"text":"Festa na arquibancada"},"images":{"standard_resolution":{"url":"http://app.example/img/foto.png"}},"link":"http://instagram.com/p/abc1/","created_time":"1896717600"},
 {"id":"9002","caption":{"text":"Bandeirão novo"},"images":{"standard_resolution":{"url":"http://app.example/img/foto.png"}},"link":"http://instagram.com/p/abc2/","created_time":"1896631200"}
]}
